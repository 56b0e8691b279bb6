/*
 * Starts a margin-params builder from a new FrameLayout.LayoutParams of the given width and
 * height.
 */
package unnamed;

import android.widget.FrameLayout;

public final class FrameLayoutBuilder extends MarginParamsBuilder {
	public FrameLayoutBuilder(final int width, final int height) {
		super(new FrameLayout.LayoutParams(width, height));
	}
}

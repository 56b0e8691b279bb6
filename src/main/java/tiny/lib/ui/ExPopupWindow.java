/*
 * A PopupWindow that wraps whatever content it is given in a styled DismissLayout. That layout
 * handles closing on Back and on outside touches. createPopup builds such a window sized to its
 * content, with no background. The window is focusable and outside-touchable, and ExMenuPopup uses
 * it for its drop-down.
 */
package tiny.lib.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import unnamed.LayoutSpec;

public final class ExPopupWindow extends PopupWindow {
	/**
	 * These flags are package-visible because DismissLayout reads them directly. Both default to
	 * true.
	 */
	boolean dismissOnBack = true;
	boolean dismissOnOutsideTouch = true;
	private DismissLayout contentLayout;

	public ExPopupWindow(final Context context) {
		super(context);
	}

	@Override
	public void setContentView(final View contentView) {
		// The wrapper is created and styled once, from attrPopupLayoutStyle. Later calls reuse it
		// and clear out the old content first, so it never holds more than one child.
		if (contentLayout == null) {
			contentLayout = new DismissLayout(this, contentView.getContext());
			StyleUtils.applyLinearLayoutStyle(contentView.getContext(), AttrIds.attrPopupLayoutStyle, contentLayout);
		} else {
			contentLayout.removeAllViews();
		}
		contentLayout.addView(contentView, LayoutSpec.frameSpec(LayoutSpec.WRAP_CONTENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());
		super.setContentView(contentLayout);
	}

	public static ExPopupWindow createPopup(final View contentView) {
		final ExPopupWindow result = new ExPopupWindow(contentView.getContext());
		result.setContentView(contentView);
		result.setWidth(1073741824);
		result.setHeight(1073741824);
		result.setBackgroundDrawable(null);
		// Focusable so key events reach the popup's window, which DismissLayout relies on to catch
		// Back.
		result.setFocusable(true);
		result.setOutsideTouchable(true);
		result.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return result;
	}
}

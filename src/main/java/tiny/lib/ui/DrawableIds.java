/*
 * Drawable ids used by name elsewhere: some are fixed integer literals, and the rest read
 * R.drawable fields.
 */
package tiny.lib.ui;

import fennevio.apps.moogly.R;

public final class DrawableIds {
	public static final int hueGradient = 2130837590;
	public static final int alphaBackdrop = 2130837521;
	public static final int drawable7f020059 = 2130837593;
	public static final int drawable7f020057 = 2130837591;
	public static final int drawable7f020058 = 2130837592;
	public static final int drawable7f02006a = 2130837610;
	public static final int drawable7f020069 = 2130837609;
	/**
	 * From here on, values come from R.drawable, so they follow the resource table when it is
	 * regenerated.
	 */
	public static final int alphaThumb = R.drawable.alpha_thumb;
	public static final int hueThumb = R.drawable.hue_thumb;
	public static final int colorPicker = R.drawable.color_picker;
	public static final int enabledBackground = R.drawable.enabled_background;
	public static final int disabledBackground = R.drawable.disabled_background;
}

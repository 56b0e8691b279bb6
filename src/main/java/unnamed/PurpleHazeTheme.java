/*
 * Color theme that writes fixed colors into widget settings. Text and background are set directly;
 * the done-text, both line colors and the border go through the renderer's property keys.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class PurpleHazeTheme extends ColorTheme {
	public PurpleHazeTheme() {
		super("PurpleHaze", "Purple Haze", "zzzz");
	}

	/** {@inheritDoc} */
	@Override
	public final void applyColors(final Resources res, final LinedThemeRenderer renderer, final WidgetSettings settings) {
		// Each string is #AARRGGBB for Color.parseColor, so the first two hex digits set alpha,
		// and ff means fully opaque.
		settings.textColor = Color.parseColor("#d7000000");
		settings.backgroundColor = Color.parseColor("#c8c2aacb");
		settings.setIntProperty(renderer.doneTextColor, Color.parseColor("#9c444444"));
		settings.setIntProperty(renderer.verticalLineColor, Color.parseColor("#ff3159e3"));
		settings.setIntProperty(renderer.horizontalLineColor, Color.parseColor("#ff4444aa"));
		settings.setIntProperty(renderer.borderColor, Color.parseColor("#78000000"));
	}
}

/*
 * Color theme with black text and dark gray done text. The background, both lines and the border
 * are all set to fully transparent.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class TransparentDarkTheme extends ColorTheme {
	public TransparentDarkTheme() {
		super("translucent_dark", "Transparent dark", "Transparent dark");
	}

	/** {@inheritDoc} */
	@Override
	public final void applyColors(final Resources res, final LinedThemeRenderer renderer, final WidgetSettings settings) {
		// Uses Color constants rather than parsed strings. TRANSPARENT has alpha 0, so the four
		// values set with it carry no visible color.
		settings.textColor = Color.BLACK;
		settings.backgroundColor = Color.TRANSPARENT;
		settings.setIntProperty(renderer.doneTextColor, Color.DKGRAY);
		settings.setIntProperty(renderer.verticalLineColor, Color.TRANSPARENT);
		settings.setIntProperty(renderer.horizontalLineColor, Color.TRANSPARENT);
		settings.setIntProperty(renderer.borderColor, Color.TRANSPARENT);
	}
}

/*
 * Minimal light color theme: white text on a translucent gray background, dark gray done text, no
 * vertical lines, and a near-opaque black horizontal line and border.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class MinimalLightTheme extends ColorTheme {

	public MinimalLightTheme() {
		super("minimal_light", "Minimal light", "Minimal light");
	}

	@Override
	public final void applyColors(Resources res, LinedThemeRenderer renderer,
			WidgetSettings settings) {

		settings.textColor = Color.WHITE;
		// Alpha 64 of 255 makes the mid gray about 25% opaque.
		settings.backgroundColor = Color.argb(64, 127, 127, 127);

		settings.setIntProperty(renderer.doneTextColor, Color.DKGRAY);
		settings.setIntProperty(renderer.verticalLineColor, Color.TRANSPARENT);
		settings.setIntProperty(renderer.horizontalLineColor,
				Color.argb(220, 0, 0, 0));
		settings.setIntProperty(renderer.borderColor, Color.argb(220, 0, 0, 0));
	}

}

/*
 * Translucent light color theme: near-white text on a fully transparent background, dark gray done
 * text, and no lines or border. Its id is translucent_light, while its display name reads
 * Transparent light.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class TranslucentLightTheme extends ColorTheme {

	public TranslucentLightTheme() {
		super("translucent_light", "Transparent light", "Transparent light");
	}

	@Override
	public final void applyColors(Resources res, LinedThemeRenderer renderer,
			WidgetSettings settings) {

		settings.textColor = Color.parseColor("#ffF0F0F0");
		settings.backgroundColor = Color.TRANSPARENT;

		settings.setIntProperty(renderer.doneTextColor, Color.DKGRAY);
		settings.setIntProperty(renderer.verticalLineColor, Color.TRANSPARENT);
		settings.setIntProperty(renderer.horizontalLineColor, Color.TRANSPARENT);
		settings.setIntProperty(renderer.borderColor, Color.TRANSPARENT);
	}

}

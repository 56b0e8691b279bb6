/*
 * Restrained color theme: partly transparent light gray text on a semi-transparent gray
 * background, with faint white vertical lines, pale horizontal lines and a faint black border.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class RestrainedTheme extends ColorTheme {

	public RestrainedTheme() {
		super("restrained", "Restrained", "zzzz");
	}

	@Override
	public final void applyColors(Resources res, LinedThemeRenderer renderer,
			WidgetSettings settings) {

		// parseColor reads #AARRGGBB, so alpha 0xda, which is 218, is about 85% opaque.
		settings.textColor = Color.parseColor("#dac8c8c8");
		settings.backgroundColor = Color.parseColor("#777f7f7f");

		settings.setIntProperty(renderer.doneTextColor, Color.parseColor("#bfacacac"));
		settings.setIntProperty(renderer.verticalLineColor, Color.parseColor("#53ffffff"));
		settings.setIntProperty(renderer.horizontalLineColor, Color.parseColor("#91dccfcf"));
		settings.setIntProperty(renderer.borderColor, Color.parseColor("#43000000"));
	}

}

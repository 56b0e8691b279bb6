package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.widgets.WidgetSettings;

public final class YellowPaperTheme extends ColorTheme {

	public YellowPaperTheme() {
		super("yellow_paper", "HTC Classic Yellow", "zzzz");
	}

	@Override
	public final void applyColors(Resources res, LinedThemeRenderer renderer,
			WidgetSettings settings) {

		settings.textColor = Color.BLACK;
		settings.backgroundColor = Color.parseColor("#fff5ec83");
		// updateTextColorPriorities runs before textColorPrioHi is set, so this call cannot alter that value.
		settings.updateTextColorPriorities();
		
		// Changing the high-priority color makes ColorTheme.applyTo skip its own updateTextColorPriorities
		// afterwards.
		settings.textColorPrioHi = Color.rgb(160, 0, 0);

		settings.setIntProperty(renderer.doneTextColor, Color.DKGRAY);
		settings.setIntProperty(renderer.verticalLineColor, res.getColor(R.color.yellow_paper_vertical_line));
		settings.setIntProperty(renderer.horizontalLineColor, res.getColor(R.color.yellow_paper_horizontal_line));
		settings.setIntProperty(renderer.borderColor, res.getColor(R.color.yellow_paper_grid));
	}

}

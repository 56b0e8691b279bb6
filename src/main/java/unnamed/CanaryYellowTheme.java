package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.widgets.WidgetSettings;

public final class CanaryYellowTheme extends ColorTheme
{
	public CanaryYellowTheme( )
	{
		super( "canary_yellow", "Post It Canary Yellow", "zzz" );
	}

	@Override
	public void applyColors( final Resources res, final LinedThemeRenderer renderer, final WidgetSettings settings )
	{
		settings.textColor = Color.BLACK;
		settings.backgroundColor = 0xFFFCF0AD;

		// Order matters here. updateTextColorPriorities sees the text and background set above, and the
		// high-priority colour set after it wins over anything it sets there.
		settings.updateTextColorPriorities();

		settings.textColorPrioHi = Color.rgb( 160, 0, 0 );

		settings.setIntProperty( renderer.doneTextColor, Color.DKGRAY );
		settings.setIntProperty( renderer.verticalLineColor, res.getColor( R.color.canary_yellow_vertical_line ) );
		settings.setIntProperty( renderer.horizontalLineColor, res.getColor( R.color.canary_yellow_horizontal_line ) );
		settings.setIntProperty( renderer.borderColor, res.getColor( R.color.canary_yellow_border ) );
	}
}

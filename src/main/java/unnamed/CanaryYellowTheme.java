package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.ThemeColors;
import fennevio.apps.moogly.widgets.WidgetSettings;

public final class CanaryYellowTheme extends WidgetTheme
{
	public CanaryYellowTheme( )
	{
		super( "canary_yellow", "Post It Canary Yellow", "zzz" );
	}

	@Override
	public void applyColors( final Resources res, final ColorProperties ucolors, final WidgetSettings settings )
	{
		settings.textColor = Color.BLACK;
		settings.backgroundColor = 0xFFFCF0AD;

		// Order matters here. deriveColors sees the text and background set above, and the
		// high-priority colour set after it wins over anything it sets there.
		settings.deriveColors();

		settings.textColorPrioHi = Color.rgb( 160, 0, 0 );

		settings.setIntProperty( ucolors.doneTextColor, Color.DKGRAY );
		settings.setIntProperty( ucolors.verticalLineColor, res.getColor( ThemeColors.verticalLine ) );
		settings.setIntProperty( ucolors.secondaryTextColor, res.getColor( ThemeColors.secondaryText ) );
		settings.setIntProperty( ucolors.dividerColor, res.getColor( ThemeColors.divider ) );
	}
}

/*
 * Colour theme that writes fixed ARGB values into the widget settings. It gives translucent white
 * text over a translucent near-black background, with the grid lines and border fully transparent.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class DefaultTheme extends ColorTheme
{
	public DefaultTheme( )
	{
		super( "default", "Default transparent", "Default transparent" );
	}

	@Override
	public void applyColors( final Resources res, final LinedThemeRenderer renderer, final WidgetSettings settings )
	{
		// All three text colours are set directly here, without calling updateTextColorPriorities.
		// For example, 0x7FFFFFFF is white at alpha 127 of 255.
		settings.textColor = 0xD1FFFFFF;
		settings.textColorPrioHi = 0xECE7DE13;
		settings.textColorPrioLow = 0x7FFFFFFF;
		settings.backgroundColor = 0x5F101010;

		settings.setIntProperty( renderer.doneTextColor, 0x7E938F8F );
		settings.setIntProperty( renderer.verticalLineColor, Color.TRANSPARENT );
		settings.setIntProperty( renderer.horizontalLineColor, Color.TRANSPARENT );
		settings.setIntProperty( renderer.borderColor, Color.TRANSPARENT );
	}
}

/*
 * Colour theme with black text over a faint grey background. Horizontal lines and the border are
 * near-opaque black, and vertical lines are hidden.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import fennevio.apps.moogly.widgets.WidgetSettings;

public final class MinimalDarkTheme extends ColorTheme
{
	public MinimalDarkTheme( )
	{
		super( "minimal_dark", "Minimal dark", "Minimal dark" );
	}

	@Override
	public void applyColors( final Resources res, final LinedThemeRenderer renderer, final WidgetSettings settings )
	{
		settings.textColor = Color.BLACK;
		// Alpha 64 of 255 makes the mid-grey (127) fill about a quarter opaque. This theme writes
		// no priority text colours.
		settings.backgroundColor = Color.argb( 64, 127, 127, 127 );

		settings.setIntProperty( renderer.doneTextColor, Color.DKGRAY );
		settings.setIntProperty( renderer.verticalLineColor, Color.TRANSPARENT );
		settings.setIntProperty( renderer.horizontalLineColor, Color.argb( 220, 0, 0, 0 ) );
		settings.setIntProperty( renderer.borderColor, Color.argb( 220, 0, 0, 0 ) );
	}
}

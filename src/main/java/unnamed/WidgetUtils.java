/*
 * Helpers for the app's home-screen widgets. countWidgets asks AppWidgetManager for the placed
 * instance ids of each provider class, one class per grid size from 2x2 to 4x4. It sums the
 * lengths of those arrays through countIds. isHoneycombOrLater compares the running platform's SDK
 * level with the Honeycomb version code.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x4;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x4;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;

public final class WidgetUtils
{
	private static int countIds( final int[] ids )
	{
		// A null id array counts as zero, so a provider that returns no array does not break the
		// sum.
		return null != ids ? ids.length : 0;
	}

	/**
	 * Totals the placed widgets of all nine provider sizes.
	 */
	public static int countWidgets( final Context context )
	{
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );

		// A new provider size must be added here as another term, or its widgets go uncounted. For
		// example, two 2x2 widgets and one 4x4 widget give 2 + 1 = 3.
		return countIds( appWidgetManager.getAppWidgetIds(
				new ComponentName( context, MooglyWidgetProvider_2x2.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_2x3.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_2x4.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_3x2.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_3x3.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_3x4.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_4x2.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_4x3.class ) ) )

				+ countIds( appWidgetManager.getAppWidgetIds(
						new ComponentName( context, MooglyWidgetProvider_4x4.class ) ) );
	}

	public static boolean isHoneycombOrLater( )
	{
		// Honeycomb is API level 11, so this returns true for level 11 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}

/*
 * Checks under Robolectric that the app starts as MooglyLite with AppDataProvider on the lite
 * authority, and that the widget configuration screen opens for a configure intent with its
 * annotated fields filled.
 */
package fennevio.apps.moogly;

import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import fennevio.apps.moogly.lite.AppDataProvider;
import fennevio.apps.moogly.lite.MooglyLite;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.FieldSetting;
import unnamed.PreferenceRef;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void appStartsWithLiteProviderAndConfigurationScreen() throws Exception
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof MooglyLite);
		assertEquals(AppDataProvider.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveContentProvider("fennevio.apps.moogly.provider.lite", 0).name);

		// Widget id 5 is not placed beforehand; the screen must still stay open for it.
		final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		final MooglyWidgetConfigurationActivity activity = Robolectric
				.buildActivity(MooglyWidgetConfigurationActivity.class, intent).setup().get();
		assertFalse(activity.isFinishing());
		int views = 0, prefs = 0;
		// Walks the declared fields by reflection: FieldSetting fields must hold a View and
		// PreferenceRef fields a Preference once setup has run, and the field name labels a failed
		// assertion.
		for (final Field field : MooglyWidgetConfigurationActivity.class.getDeclaredFields())
		{
			field.setAccessible(true);
			if (field.isAnnotationPresent(FieldSetting.class))
			{
				assertTrue(field.getName(), field.get(activity) instanceof View);
				views++;
			}
			else if (field.isAnnotationPresent(PreferenceRef.class))
			{
				assertTrue(field.getName(), field.get(activity) instanceof Preference);
				prefs++;
			}
		}
		// The counts fail the test when annotated fields are added or dropped without updating it.
		assertEquals(2, views);
		assertEquals(26, prefs);
	}
}

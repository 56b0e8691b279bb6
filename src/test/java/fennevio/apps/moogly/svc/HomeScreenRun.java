/*
 * A Robolectric walk-through rather than a check: it asserts nothing and prints the widget's list
 * name and rows to standard output. Placement and the Add click are each followed by running the
 * started services, so the widget view read at the end reflects the saved settings.
 */
package fennevio.apps.moogly.svc;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import fennevio.apps.moogly.widgets.WidgetSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the home screen under Robolectric. It places one 4x4 widget, opens the
 * configuration screen for it, presses Add, lets the service run and prints what the widget shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenRun
{
	@Test
	public void placeAndConfigureWidget() throws Exception
	{
		final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Recreating the view on each update makes getViewFor return what the last update
		// produced.
		home.setAlwaysRecreateViewsDuringUpdate(true);
		// widget_static is the initial layout the shadow uses for the new widget.
		final int widgetId = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		ServiceRunner.runStartedServices();

		final MooglyWidgetConfigurationActivity screen = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
				.setup().get();
		screen.findViewById(R.id.btn_add).performClick();
		ServiceRunner.runStartedServices();

		// Settings are read back from the data source by widget id; their listId names the list
		// printed next.
		final WidgetSettings settings = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);
		System.out.println("widget " + widgetId + " list: " + DataSourceHolder.getDataSource().getTaskList(settings.listId).name);
		// a static widget holds its rows; a collection widget gets them from its remote adapter
		final ViewGroup list = (ViewGroup) home.getViewFor(widgetId).findViewById(R.id.list);
		final Adapter adapter = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter() : null;
		// Rows come from the adapter when the list is an AdapterView, otherwise from its direct
		// children.
		final int count = adapter != null ? adapter.getCount() : list.getChildCount();
		for (int i = 0; i < count; i++)
		{
			final View title = (adapter != null ? adapter.getView(i, null, list) : list.getChildAt(i)).findViewById(R.id.item_title);
			// Rows with no title view or an empty title are left out of the output but still
			// counted in the total.
			if (title instanceof TextView && ((TextView) title).length() > 0)
				System.out.println("row " + (i + 1) + ": " + ((TextView) title).getText());
		}
		System.out.println(count + " rows shown (" + (adapter != null ? "scrollable list" : "static rows") + ")");
	}
}

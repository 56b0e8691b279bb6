/*
 * Drives a 4x4 widget through a scrollable-launcher handshake under Robolectric. Setup places and
 * configures the widget, then turns scrolling on in its stored settings; tests send launcher
 * broadcasts straight to the provider's onReceive, run the started services, and inspect stored
 * settings, scroll requests, logs and the rows AppDataProvider serves for the widget URI. Each
 * test starts from FreshProcess, so database and data source do not carry over.
 */
package fennevio.apps.moogly.svc;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.view.View;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataProvider;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.TaskColumn;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.lite.AppDataProvider;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import fennevio.apps.moogly.widgets.WidgetSettings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobi.intuitit.android.widget.BoundRemoteViews;
import mobi.intuitit.android.widget.SimpleRemoteViews;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import tiny.lib.sorm.EntityQueries;
import unnamed.LinedThemeRenderer;
import unnamed.Priority;
import unnamed.TinyLog;

/** Plays a launcher with the scrollable-widget API against one placed 4x4 widget. */
@RunWith(RobolectricTestRunner.class)
public class ScrollableLauncherTest
{
	/**
	 * Prefix shared by the launcher's action and extra names.
	 */
	private static final String HPP = "mobi.intuitit.android.hpp.";
	private final Context app = RuntimeEnvironment.getApplication();
	private ShadowAppWidgetManager home;
	private AppDataProvider provider;
	private int widgetId;
	private WidgetSettings settings;

	@Before
	public void placeScrollableWidget() throws Exception
	{
		// Resets the DatabaseManager singleton and installs a new DefaultDataSource before
		// anything touches the database.
		FreshProcess.start();
		// the system installs the app's providers when the process starts
		provider = Robolectric.setupContentProvider(AppDataProvider.class, "fennevio.apps.moogly.provider.lite");
		home = shadowOf(AppWidgetManager.getInstance(app));
		home.setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		ServiceRunner.runStartedServices();
		Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get().findViewById(R.id.btn_add).performClick();
		ServiceRunner.runStartedServices();
		// Tests keep this instance and change it; save writes it back for readers of the stored
		// settings.
		settings = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);
		// the scrollable option is offered before Honeycomb only, so it comes from an older device's settings
		settings.scrollable = 1;
		settings.save();
		// Cleared so scrollRequests and later assertions see only broadcasts sent by the test
		// itself.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}

	/**
	 * Saves a task in the widget's own list, so it appears in that widget's rows.
	 */
	private RawTask addTask(String title, int prio, boolean done, String comment)
	{
		final RawTask task = new RawTask();
		task.listId = settings.listId;
		task.title = title;
		task.prio = prio;
		task.isDone = done;
		task.comment = comment;
		task.save();
		return task;
	}

	/** The launcher addresses the widget's own receiver (Robolectric would hand it to all nine). */
	private void launcherSends(Intent intent) throws Exception
	{
		new MooglyWidgetProvider_4x4().onReceive(app, intent);
		// Services started by the receiver run before the caller asserts.
		ServiceRunner.runStartedServices();
	}

	private Intent ready(int apiVersion)
	{
		// The widget id goes under the plain "appWidgetId" key, the version under the prefixed
		// extra.
		return new Intent(HPP + "ACTION_READY").putExtra("appWidgetId", widgetId).putExtra(HPP + "EXTRA_API_VERSION", apiVersion);
	}

	private List<Intent> scrollRequests()
	{
		final List<Intent> result = new ArrayList<Intent>();
		for (final Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ((HPP + "ACTION_SCROLL_WIDGET_START").equals(intent.getAction()))
				result.add(intent);
		return result;
	}

	private int storedApi()
	{
		// Looks the widget up among all stored WidgetSettings instead of the held instance, so it
		// shows what the receiver saved; 0 when the widget has no row.
		for (final Object o : EntityQueries.findAll(WidgetSettings.class, null))
			if (((WidgetSettings) o).widgetId == widgetId)
				return ((WidgetSettings) o).scrollableApi;
		return 0;
	}

	/** The rows as a launcher in its own process gets them: copied into a CursorWindow. */
	private CursorWindow launcherRows(Uri uri)
	{
		final Cursor c = app.getContentResolver().query(uri, DataProvider.projection, null, null, null);
		final CursorWindow rows = new CursorWindow("launcher");
		// Rows are copied from position 0 and the cursor closed; the caller owns the window, and
		// titles closes it.
		DatabaseUtils.cursorFillWindow(c, 0, rows);
		c.close();
		return rows;
	}

	@Test
	public void readySendsScrollRequest() throws Exception
	{
		launcherSends(ready(2));

		// Version 2 is stored, and the flag is seen on the instance fetched in setup.
		assertEquals(2, storedApi());
		assertTrue(settings.scrollInitialized);
		final List<Intent> requests = scrollRequests();
		// Exactly one scroll-start broadcast, addressed to this widget and pointing at its content
		// URI.
		assertEquals(1, requests.size());
		final Intent request = requests.get(0);
		assertEquals(widgetId, request.getIntExtra("appWidgetId", 0));
		assertEquals("content://fennevio.apps.moogly.provider.lite/widget/" + widgetId, request.getStringExtra(HPP + "EXTRA_DATA_URI"));
		assertArrayEquals(new String[] { "_id", "title", "isDone", "comment", "prio" }, request.getStringArrayExtra(HPP + "EXTRA_PROJECTION"));
		assertEquals(R.id.list, request.getIntExtra(HPP + "EXTRA_VIEW_ID", 0));
		// The list uses scroll_list and each row the item layout.
		assertEquals(R.layout.scroll_list, ((SimpleRemoteViews) request.getParcelableExtra(HPP + "EXTRA_LISTVIEW_REMOTEVIEWS")).getLayoutId());
		assertEquals(R.layout.item, ((BoundRemoteViews) request.getParcelableExtra(HPP + "EXTRA_ITEM_LAYOUT_REMOTEVIEWS")).getLayoutId());
	}

	@Test
	public void readyWithoutScrollRequest() throws Exception
	{
		// an API other than 2 is stored but gets no request
		launcherSends(new Intent(HPP + "ACTION_READY").putExtra("appWidgetId", widgetId));
		assertEquals(1, storedApi());
		// scrolling off: the version is stored, no request
		settings.scrollable = 0;
		settings.save();
		launcherSends(ready(2));
		assertEquals(2, storedApi());
		assertTrue(scrollRequests().isEmpty());
		// The flag also stays unset on the held instance.
		assertFalse(settings.scrollInitialized);
		// no widget id: no command
		new MooglyWidgetProvider_4x4().onReceive(app, new Intent(HPP + "ACTION_READY").putExtra(HPP + "EXTRA_API_VERSION", 2));
		// A ready with no widget id starts no service at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void queryGivesWidgetRows() throws Exception
	{
		// Inserted as normal, high done, low to show that the served order is not insertion order.
		addTask("normal", Priority.Normal.value, false, null);
		addTask("high done", Priority.High.value, true, null);
		addTask("low", Priority.Low.value, false, null);
		final Uri uri = DataProvider.getWidgetUri(widgetId);

		final Cursor c = app.getContentResolver().query(uri, DataProvider.projection, null, null, null);
		// Expected names are the TaskColumn names indexed by ordinal, so the cursor's column order
		// follows the enum.
		final String[] names = new String[TaskColumn.values().length];
		for (final TaskColumn col : TaskColumn.values())
			names[col.ordinal()] = col.name();
		assertArrayEquals(names, c.getColumnNames());
		c.close();
		// High priority comes first even when done; with these three tasks the order is high,
		// normal, low.
		assertEquals(Arrays.asList("high done", "normal", "low"), titles(launcherRows(uri)));

		// After saving hideDoneTasks, the done row drops out and the other two keep their order.
		settings.hideDoneTasks = true;
		settings.save();
		assertEquals(Arrays.asList("normal", "low"), titles(launcherRows(uri)));

		try
		{
			// A URI other than a widget URI is refused with IllegalStateException.
			provider.query(Uri.parse("content://fennevio.apps.moogly.provider.lite/lists/1"), DataProvider.projection, null, null, null);
			fail();
		}
		catch (final IllegalStateException expected)
		{
		}
	}

	private static List<String> titles(CursorWindow rows)
	{
		final List<String> result = new ArrayList<String>();
		// Reads the title column of each row, then closes the window it was given.
		for (int row = 0; row < rows.getNumRows(); row++)
			result.add(rows.getString(row, TaskColumn.title.ordinal()));
		rows.close();
		return result;
	}

	@Test
	public void computedColumns() throws Exception
	{
		addTask("high", Priority.High.value, false, "note");
		addTask("done", Priority.High.value, true, "");
		addTask("normal", Priority.Normal.value, false, null);
		addTask("low", Priority.Low.value, false, null);
		// The done colour is the value of the first LinedThemeRenderer setting descriptor in these
		// settings.
		final int doneColor = settings.getIntProperty(new LinedThemeRenderer().getSettingDescriptors()[0]);

		CursorWindow rows = launcherRows(DataProvider.getWidgetUri(widgetId));
		final int check = TaskColumn.doneCheckResId.ordinal(), color = TaskColumn.textColor.ordinal();
		final int title = TaskColumn.finalTitle.ordinal(), flags = TaskColumn.textPaintFlags.ordinal();
		// Row 0 is the open high task: unchecked box, high-priority colour, and an asterisk
		// because its comment is not empty.
		assertEquals(R.drawable.check_off, rows.getInt(0, check));
		assertEquals(settings.textColorPrioHi, rows.getInt(0, color));
		assertEquals("high *", rows.getString(0, title));
		assertEquals(129, rows.getInt(0, flags));
		// Row 1 is done: checked box, the done colour, no asterisk since its comment is empty, and
		// paint flags differing from row 0.
		assertEquals(R.drawable.check_on, rows.getInt(1, check));
		assertEquals(doneColor, rows.getInt(1, color));
		assertEquals("done", rows.getString(1, title));
		assertEquals(145, rows.getInt(1, flags));
		// Rows 2 and 3 take the normal and low text colours.
		assertEquals(settings.textColor, rows.getInt(2, color));
		assertEquals(settings.textColorPrioLow, rows.getInt(3, color));
		rows.close();

		// Changed without save, yet the next query drops the asterisk, so the provider reads this
		// same instance.
		settings.addAsterisk = false;
		rows = launcherRows(DataProvider.getWidgetUri(widgetId));
		assertEquals("high", rows.getString(0, title));
		rows.close();
	}

	@Test
	public void otherBroadcastsOnlyLog() throws Exception
	{
		// Ready first, so scrolling is initialized before the other broadcasts arrive.
		launcherSends(ready(2));
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ShadowLog.clear();
		final String[] actions = { HPP + "ACTION_FINISH", HPP + "ACTION_ITEM_CLICK", HPP + "ACTION_VIEW_CLICK", HPP + "ERROR_SCROLL_CURSOR",
				"com.motorola.blur.home.ACTION_SET_WIDGET_SIZE" };
		// Every action gets the same extras, so each handler finds whatever it reads.
		for (final String action : actions)
			launcherSends(new Intent(action).putExtra("appWidgetId", widgetId).putExtra("spanX", 4).putExtra("spanY", 4)
					.putExtra(HPP + "EXTRA_ERROR_MESSAGE", "bad cursor"));

		// None of them starts a service, broadcasts, or changes the stored API or the scroll flag;
		// each only logs.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertEquals(2, storedApi());
		assertTrue(settings.scrollInitialized);
		final List<String> logged = new ArrayList<String>();
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag(TinyLog.tag))
			logged.add(item.msg);
		// The size message is built from spanX and spanY, 4 and 4 here.
		assertTrue(logged.toString(), logged.containsAll(Arrays.asList("ACTION FINISH", "ACTION ITEM CLICK", "ACTION VIEW CLICK",
				"widget error: bad cursor", "updateSize(" + widgetId + ": 4, 4)")));
	}

	@Test
	public void runtimeRefreshNotifiesScrollingWidget() throws Exception
	{
		final RawTask task = addTask("task", Priority.Normal.value, false, null);
		launcherSends(ready(2));
		// Kept to check at the end that no widget update replaced the view.
		final View shown = home.getViewFor(widgetId);
		final BoundRemoteViews item = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)
				.getParcelableExtra(HPP + "EXTRA_ITEM_LAYOUT_REMOTEVIEWS");
		PendingIntent tick = null;
		// Finds the click intent set on the done_left view of the row layout.
		for (final SimpleRemoteViews.Action action : item.getActions())
			if (action.kind == BoundRemoteViews.SET_CLICK_INTENT && action.viewId == R.id.done_left)
				tick = (PendingIntent) action.value;
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// Cleared so the first notification recorded is the one caused by the tick.
		resolver.getNotifiedUris().clear();

		// the launcher fills in the row's id column and fires the tick's intent
		tick.send(app, 0, new Intent().putExtra("extra_item_id", String.valueOf(task._id)));
		ServiceRunner.runStartedServices();

		assertTrue(DataSourceHolder.getDataSource().getTask(task._id).isDone);
		// The refresh reaches the widget as a change notification on its URI.
		assertEquals(DataProvider.getWidgetUri(widgetId), resolver.getNotifiedUris().get(0).uri);
		// The same view object means no update replaced it, even though views are recreated on
		// every update here.
		assertSame(shown, home.getViewFor(widgetId));
	}
}

/*
 * Checks that the cleanup command deletes done tasks past the configured age from every list,
 * keeps open ones whatever their time, and redraws the widget, and that a widget update schedules
 * the repeating alarm, which zero days cancels. Each test starts from a fresh process, so the
 * preferences singleton and the alarm shadow are set up again before any task is stored. Tasks get
 * a done time relative to now, and titles are read back as a list string. alarmIntent rebuilds
 * what the system would deliver from the alarm that the update scheduled.
 */
package fennevio.apps.moogly.svc;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import fennevio.apps.moogly.PrefKeys;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import unnamed.MooglyPreferences;

/** Done tasks removed by the repeating cleanup alarm after the set number of days. */
@RunWith(RobolectricTestRunner.class)
public class TaskCleanupTest
{
	/**
	 * One day in milliseconds, 86,400,000; the 24L keeps the products in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60000;
	private Context app;
	private ShadowAlarmManager alarms;

	@Before
	public void freshProcess()
	{
		app = RuntimeEnvironment.getApplication();
		FreshProcess.start();
		// The preferences singleton's private context field is pointed at this test's application
		// by reflection.
		ReflectionHelpers.setField(MooglyPreferences.getInstance(), "context", app);
		// Later tests read scheduled alarms through this shadow, including in alarmIntent.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static int newList()
	{
		final RawTaskList list = DataSourceHolder.getDataSource().getTaskList(-1);
		list.name = "other";
		// The id save returns is used as the list id in the tests.
		return list.save();
	}

	/** Stores a task done (or reopened) doneAgo ms ago. */
	private static void task(final int listId, final String title, final boolean isDone, final long doneAgo)
	{
		final RawTask task = new RawTask();
		task.listId = listId;
		task.title = title;
		task.isDone = isDone;
		// Open tasks get an old done time too, so their survival shows the cleanup checks isDone
		// and not only the time.
		task.doneTime = System.currentTimeMillis() - doneAgo;
		task.save();
	}

	private static String titles(final int listId)
	{
		final ArrayList<RawTask> tasks = new ArrayList<RawTask>();
		// Tasks are read back in "_id" order, which is the insertion order the assertion strings
		// expect.
		DataSourceHolder.getDataSource().countTasks(listId, "_id", tasks);
		final ArrayList<String> titles = new ArrayList<String>();
		for (final RawTask task : tasks)
			titles.add(task.title);
		// ArrayList.toString gives the "[a, b]" form compared in the assertions.
		return titles.toString();
	}

	/** The system firing the alarm: its intent, with the count extra the system adds. */
	private Intent alarmIntent()
	{
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The saved intent is copied, and the count extra the system adds on delivery is put on
		// the copy.
		return new Intent(shadowOf(alarm.operation).getSavedIntent()).putExtra(Intent.EXTRA_ALARM_COUNT, 1);
	}

	@Test
	public void alarmDeletesOldDoneTasksFromEveryListAndRefreshesTheWidget() throws Exception
	{
		final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
		// Each update replaces the widget's views, so getViewFor returns the newest render.
		home.setAlwaysRecreateViewsDuringUpdate(true);
		final int widgetId = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		ServiceRunner.runStartedServices();
		final MooglyWidgetConfigurationActivity screen = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
				.setup().get();
		((android.preference.CheckBoxPreference) ReflectionHelpers.getField(screen, "prefScrollable")).setChecked(false);
		((tiny.lib.ui.preference.SliderPreference) ReflectionHelpers.getField(screen, "prefDeleteDoneTasksAfter")).setValue(3);
		screen.findViewById(R.id.btn_add).performClick();
		// Delivers the commands the add button started.
		ServiceRunner.runStartedServices();

		final int listId = DataSourceHolder.getDataSource().getWidgetSettings(widgetId).listId, otherId = newList();
		// With a 3-day cut-off, the 4-day and 5-day done tasks go, the 1-day done task stays, and
		// both open tasks stay despite being 10 and 5 days old.
		task(listId, "old done", true, 4 * DAY);
		task(listId, "new done", true, DAY);
		task(listId, "reopened", false, 10 * DAY);
		task(otherId, "other old", true, 5 * DAY);
		task(otherId, "other open", false, 5 * DAY);
		// The update renders the widget and schedules the cleanup alarm that alarmIntent reads.
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, listId));

		ServiceRunner.run(alarmIntent());
		assertEquals("[new done, reopened]", titles(listId));
		assertEquals("[other open]", titles(otherId));
		final ViewGroup rows = (ViewGroup) home.getViewFor(widgetId).findViewById(R.id.list);
		assertEquals("new done", ((TextView) rows.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		assertEquals("reopened", ((TextView) rows.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
		// With two tasks left, the third row is padding with an empty title.
		assertEquals(0, ((TextView) rows.getChildAt(2).findViewById(R.id.item_title)).length());
	}

	@Test
	public void updateSchedulesTheRepeatingAlarmAndZeroDaysCancelsItAndDeletesNothing() throws Exception
	{
		final int listId = newList();
		task(listId, "old done", true, 30 * DAY);
		app.getSharedPreferences("moogly", Context.MODE_PRIVATE).edit().putInt(PrefKeys.AUTO_REMOVE_DAYS, 2).commit();
		// This service keeps its own executor, unlike ServiceRunner.run, so its work runs off the
		// main thread and awaitIdle waits for it.
		final MooglyService service = Robolectric.buildService(MooglyService.class).create().get();
		service.onStartCommand(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, listId), 0, 1);
		ServiceRunner.awaitIdle(service);

		assertEquals(1, alarms.getScheduledAlarms().size());
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.interval);
		// The first run is due 2 minutes after now, and it repeats every half day.
		assertEquals(SystemClock.elapsedRealtime() + 2 * 60000, alarm.triggerAtTime);
		assertEquals("MooglyService.CLEANUP", alarmIntent().getAction());
		assertEquals(MooglyService.class.getName(), alarmIntent().getComponent().getClassName());

		app.getSharedPreferences("moogly", Context.MODE_PRIVATE).edit().putInt(PrefKeys.AUTO_REMOVE_DAYS, 0).commit();
		// With zero days the cleanup deletes nothing, even the 30-day-old done task, and cancels
		// the alarm.
		service.onStartCommand(alarmIntent(), 0, 2);
		ServiceRunner.awaitIdle(service);
		assertEquals("[old done]", titles(listId));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void defaultSevenDaysCutOffDeletesJustOlderAndKeepsJustNewer() throws Exception
	{
		final int listId = newList();
		// No day count is stored, so the default of seven applies: 1 second past seven days is
		// deleted, and 1 minute short is kept, which leaves room for the time the test takes.
		task(listId, "just older", true, 7 * DAY + 1000);
		task(listId, "just newer", true, 7 * DAY - 60000);
		// The cleanup intent is built by hand, so no update or scheduled alarm is needed.
		ServiceRunner.run(new Intent(app, MooglyService.class).setAction("MooglyService.CLEANUP")
				.putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		assertEquals("[just newer]", titles(listId));
	}
}

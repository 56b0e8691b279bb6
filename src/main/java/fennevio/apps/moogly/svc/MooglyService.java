/*
 * A background service that turns widget and alarm intents into work. handleCommand decodes the
 * action and the extras, then opens the editor, configuration or delete screens, and queues widget
 * refresh, cleanup or scroll-request jobs on a single-thread executor so they run one at a time in
 * order. Several actions also re-check the auto-remove setting, then start or cancel a repeating
 * alarm that sends the CLEANUP action back to this service. Static helpers build the command
 * intents and PendingIntents that widgets use to reach the service.
 */
package fennevio.apps.moogly.svc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import fennevio.apps.moogly.MooglyDefaults;
import fennevio.apps.moogly.PrefKeys;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.DataSource;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import fennevio.apps.moogly.ui.TaskDeleteDialog;
import fennevio.apps.moogly.ui.TaskEditDialogActivity;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import tiny.lib.misc.ExFactory;
import tiny.lib.misc.app.ExService;
import tiny.lib.misc.utils.IntentUtils;

import unnamed.TinyLog;
import unnamed.MooglyPreferences;

public class MooglyService extends ExService
{
    /**
     * Has one worker thread, so updates, cleanup and scroll jobs never overlap and run in the
     * order they were submitted. It is created in onCreate, so it is null before that.
     */
    ThreadPoolExecutor executor;
    /**
     * Non-null exactly while this instance has a cleanup alarm scheduled. It lets the alarm be
     * scheduled once and cancelled later.
     */
    private PendingIntent cleanupIntent;

    @Override
    public void onCreate()
    {
        super.onCreate();
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }

    @Override
    public void onDestroy()
    {
        // shutdownNow interrupts the running job and drops any queued ones, so pending widget
        // updates are lost when the service stops.
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final int handleCommand(Intent intent)
    {
        // A null intent does nothing, and START_STICKY is still returned.
        if (intent != null)
        {
            final String action = intent.getAction();
            final int widgetId = intent.getIntExtra("extra_widget_id", -1);

            int itemId = -1;
            // The item id may arrive as a String or as an Integer. Any other type leaves it at -1,
            // and a non-numeric String throws NumberFormatException.
            Object value = intent.getExtras().get("extra_item_id");

            if (value != null) {
                if (value instanceof String) {
                    itemId = Integer.parseInt((String) value);
                } else if (value instanceof Integer) {
                    itemId = (Integer)value;
                }
            }

            final int listId = intent.getIntExtra("extra_list_id", -1);
            boolean runtime = intent.getBooleanExtra("extra_runtime", false);
            boolean doneClicked = intent.getBooleanExtra("extra_done_pressed", false);
            boolean startCleanupTimer = false;

            TinyLog.logDebug("MooglyService.handleCommand(%s,%s,%s,%s)",
                    action, widgetId, itemId, listId);

            if ("MooglyService.ACTION_ITEM_CLICKED".equals(action)) {
                // A click marked as a done press toggles completion instead of opening the editor.
                if (doneClicked) {
                    toggleTaskDone(widgetId, itemId);
                } else {
                    // The refresh is queued before the editor starts, and a second, delayed pass
                    // is posted as well.
                    submitWidgetUpdate(widgetId, listId, runtime, true, false);

                    Intent editIntent = TaskEditDialogActivity.createIntent(itemId, -1, widgetId);
                    startActivity(editIntent);
                }
            } else if ("MooglyService.ACTION_ITEM_DONE_CLICKED".equals(action)) {
                toggleTaskDone(widgetId, itemId);
            } else if ("MooglyService.ACTION_CONFIGURE_WIDGET".equals(action)) {
                submitWidgetUpdate(widgetId, listId, runtime, true, false);

                Intent configIntent = MooglyWidgetConfigurationActivity.createIntent(widgetId);
                // NEW_TASK is required to start an activity from a service context.
                configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(configIntent);
            } else if ("MooglyService.ACTION_NEW_ITEM".equals(action)) {
                submitWidgetUpdate(widgetId, listId, runtime, true, false);

                // The list comes from the stored widget settings, not from the intent's list
                // extra, so the new task goes into the list the widget shows.
                int widgetListId = DataSourceHolder.getDataSource().getWidgetSettings(widgetId).listId;
                // Item -1 together with the widget's list id, where ITEM_CLICKED passes the item
                // together with -1.
                Intent newIntent = TaskEditDialogActivity.createIntent(-1, widgetListId, widgetId);
                startActivity(newIntent);
            } else if ("MooglyService.ACTION_DELETE_ITEMS".equals(action)) {
                submitWidgetUpdate(widgetId, listId, runtime, true, false);
                int widgetListId = DataSourceHolder.getDataSource().getWidgetSettings(widgetId).listId;
                Intent deleteIntent = TaskDeleteDialog.createIntent(widgetListId);
                deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(deleteIntent);
            } else if ("MooglyService.ACTION_UPDATE_WIDGETS".equals(action)) {
                // A single immediate pass with lightsOut true and collection notification, with no
                // delayed second pass.
                submitWidgetUpdate(widgetId, listId, runtime, false, true);
                startCleanupTimer = true;
            } else if ("MooglyService.CLEANUP".equals(action)) {
                // Triggered by the alarm. The cleanup job runs on the same executor, so it never
                // runs at the same time as a widget update.
                executor.submit(new TaskCleanupTask(this));
                startCleanupTimer = true;
            } else if ("MooglyService.ACTION_WIDGET_READY".equals(action)) {
                Intent source = intent.getParcelableExtra("extra_intent");
                // The API version is read from the wrapped intent's extras and defaults to 1 when
                // absent.
                int scrollableApi = source.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 1);
                executor.submit(new WidgetScrollRequestBuilder(this, widgetId, scrollableApi));
                startCleanupTimer = true;
            } else {
                // Unknown actions still reach the cleanup-timer check; only VIEW_CLICKED also
                // refreshes the widget.
                if ("MooglyService.VIEW_CLICKED".equals(action)) {
                    submitWidgetUpdate(widgetId, listId, runtime, true, false);
                }
                startCleanupTimer = true;
            }

            if (startCleanupTimer) {
                MooglyPreferences appPrefs = MooglyPreferences.getInstance();
                appPrefs.reload();
                int autoRemoveDays = appPrefs.getInt(PrefKeys.AUTO_REMOVE_DAYS,
                        MooglyDefaults.AUTO_REMOVE_DAYS);

                // A positive day count keeps one alarm alive. Zero or less cancels the alarm if
                // this instance scheduled one.
                if (autoRemoveDays > 0) {
                    if (cleanupIntent == null) {
                        Intent cleanupCommand = IntentUtils.createIntent(MooglyService.class);
                        cleanupCommand.setAction("MooglyService.CLEANUP");
                        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent, such as
                        // one made by an earlier instance of this service, before creating a new
                        // one.
                        cleanupIntent = PendingIntent.getService(this, 0, cleanupCommand, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // An inexact, non-waking ELAPSED_REALTIME alarm. It first fires about 2 *
                        // 60 * 1000 = 120000 ms from now, then roughly every half day, and the
                        // system may batch it with other alarms.
                        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                                SystemClock.elapsedRealtime() + 2 * 60 * 1000,
                                AlarmManager.INTERVAL_HALF_DAY, cleanupIntent);
                    }
                } else if (cleanupIntent != null) {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(cleanupIntent);
                    cleanupIntent = null;
                }
            }
        }

        return START_STICKY;
    }

    /**
     * The runtime argument becomes the task's runtimeUpdate flag and the notifyCollection argument
     * becomes its notifyCollection flag.
     */
    private void submitWidgetUpdate(int widgetId, int listId, boolean runtime, boolean delayRefresh,
            boolean notifyCollection) {
        // With delayRefresh, a first pass runs with lightsOut false, and then DelayedWidgetUpdate
        // is posted for a later pass with lightsOut true and no collection notification. Without
        // it, there is one pass with lightsOut true.
        if (delayRefresh) {
            executor.submit(new WidgetUpdateTask(this, this, widgetId, listId, runtime, false, notifyCollection));
            // run the update once more after a delay
            ExFactory.postDelayed(new DelayedWidgetUpdate(this, widgetId, listId, runtime));
        } else {
            executor.submit(new WidgetUpdateTask(this, this, widgetId, listId, runtime, true, notifyCollection));
        }
    }

    private void toggleTaskDone(int widgetId, int itemId) {
        DataSource dataSource = DataSourceHolder.getDataSource();
        RawTask task = dataSource.getTask(itemId);

        // Read-only tasks are left unchanged and trigger no refresh.
        if (!task.isReadOnly()) {
            WidgetSettings widgetSettings = dataSource.getWidgetSettings(widgetId);
            task.isDone = !task.isDone;
            // With removeOnTick set, marking a task done deletes it. Unmarking a task still saves
            // it.
            if (widgetSettings.removeOnTick && task.isDone) {
                task.delete();
            } else {
                task.save();
            }
            // Passing widget id -1 together with the list id makes WidgetUpdateTask refresh every
            // widget showing that list when the id is positive, not only the widget that was
            // clicked.
            submitWidgetUpdate(-1, widgetSettings.listId, true, true, true);
        }
    }

    public static Intent createCommandIntent(String action, int widgetId, int itemId, int listId)
    {
        Intent intent = IntentUtils.createIntent(MooglyService.class);
        intent.setAction(action);
        intent.putExtra("extra_widget_id", widgetId);
        intent.putExtra("extra_item_id", itemId);
        intent.putExtra("extra_list_id", listId);
        // Intents that differ only in their extras match as the same PendingIntent. This data URI,
        // for example w=7,i=12 for widget 7 and item 12, keeps a separate one for each widget and
        // item.
        intent.setData(Uri.parse(String.format("w=%s,i=%s", widgetId, itemId)));
        return intent;
    }

    public static Intent createCommandIntent(String action, int widgetId, Intent data)
    {
        Intent intent = IntentUtils.createIntent(MooglyService.class);
        intent.setAction(action);
        intent.putExtra("extra_widget_id", widgetId);
        // ACTION_WIDGET_READY later unpacks this wrapped intent to get its API version.
        intent.putExtra("extra_intent", data);
        return intent;
    }

    public static PendingIntent createPendingIntent(final String action, final int widgetId, final int itemId)
    {
        Context context = ExFactory.getContext();
        Intent intent = createCommandIntent(action, widgetId, itemId, -1);
        // Request code 0 with FLAG_UPDATE_CURRENT means that an existing matching PendingIntent
        // stays the same object but takes these new extras.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createPendingIntent(final String action, final int widgetId)
    {
        return createPendingIntent(action, widgetId, -1);
    }

    public static PendingIntent createPendingIntent(final String action)
    {
        Context context = ExFactory.getContext();
        Intent intent = IntentUtils.createIntent(MooglyService.class);
        intent.setAction(action);
        // Carries only the action, with no widget, item or list extras.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

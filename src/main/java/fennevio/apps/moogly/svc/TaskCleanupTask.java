/*
 * Deletes completed tasks older than the auto-remove period across every task list, then refreshes
 * the widgets if anything was deleted. It reads the day count from preferences, turns it into a
 * cutoff time in milliseconds, loads each list's tasks and deletes those marked done before the
 * cutoff. Because it runs on the service executor, the refresh jobs it queues run after it
 * finishes.
 */
package fennevio.apps.moogly.svc;

import android.text.format.DateUtils;

import fennevio.apps.moogly.MooglyDefaults;
import fennevio.apps.moogly.PrefKeys;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.DataSource;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;

import java.util.ArrayList;

import tiny.lib.misc.ExFactory;

import unnamed.TinyLog;
import unnamed.MooglyPreferences;

final class TaskCleanupTask implements Runnable
{
    final MooglyService service;

    TaskCleanupTask(MooglyService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        TinyLog.logDebug("TaskCleanupTask.run()");
        boolean didDelete = false;

        MooglyPreferences prefs = MooglyPreferences.getInstance();
        int autoRemoveDays = prefs.getInt(PrefKeys.AUTO_REMOVE_DAYS,
                MooglyDefaults.AUTO_REMOVE_DAYS);
        TinyLog.logDebug("auto remove days=%d", autoRemoveDays);

        // Zero or a negative value disables removal, which matches the alarm check in
        // MooglyService.
        if (autoRemoveDays > 0) {
            // DAY_IN_MILLIS is a long, so the product cannot overflow int; 7 days gives a cutoff
            // 604800000 ms before now.
            long removalDate = System.currentTimeMillis() - (autoRemoveDays * DateUtils.DAY_IN_MILLIS);
            DataSource dataSource = DataSourceHolder.getDataSource();
            for (RawTaskList list : dataSource.getTaskLists()) {
                ArrayList<RawTask> tasks = new ArrayList<RawTask>();

                dataSource.countTasks(list._id, null, tasks);
                for (RawTask task : tasks) {
                    // The comparison is strict, so a task done exactly at the cutoff stays until
                    // the next run.
                    if (task.isDone && task.doneTime < removalDate) {
                        didDelete = true;
                        task.delete();
                    }
                }
            }
            if (didDelete) {
                // Every list gets an update job, not only the lists that lost tasks. Widget id -1
                // together with the list id selects widgets by list.
                for (RawTaskList list : dataSource.getTaskLists()) {
                    service.executor.submit(new WidgetUpdateTask(service, ExFactory.getContext(),
                            -1, list._id, true, true, true));
                }
            }
        }
    }
}

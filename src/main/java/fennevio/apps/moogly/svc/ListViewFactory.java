/*
 * Supplies the rows of a collection widget. It loads the widget's settings using the id from the
 * creating intent, fills a task list ordered by descending prio and then by _id, and renders each
 * row with a LinedThemeRenderer. onCreate and onDataSetChanged each rebuild the settings, the
 * renderer and the list, and they mark the data ready only after the list is filled. getViewAt
 * waits on that flag before reading. getCount and getItemId read the same list, so both depend on
 * onCreate having run first.
 */
package fennevio.apps.moogly.svc;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import unnamed.TinyLog;
import unnamed.LinedThemeRenderer;

final class ListViewFactory implements RemoteViewsService.RemoteViewsFactory
{
    private ArrayList tasks;

    private WidgetSettings settings;

    private int widgetId;

    private LinedThemeRenderer renderer;

    /**
     * Set to true only after tasks is filled. It is volatile so that the polling loop in getViewAt
     * sees writes made on the loading thread.
     */
    private volatile boolean dataReady;

    final MooglyRemoteViewService service;

    public ListViewFactory(MooglyRemoteViewService service, Intent intent)
    {
        super();

        this.service = service;
        dataReady = false;
        // If the extra is missing the id is -1, and that value is passed to getWidgetSettings
        // unchanged.
        widgetId = intent.getIntExtra("extra_widget_id", -1);
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#onCreate()
     */
    @Override
    public final void onCreate()
    {
        settings = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);
        renderer = new LinedThemeRenderer();
        tasks = new ArrayList();
        TinyLog.logDebug("MooglyListViewFactory.onCreate(id = %d, listId = %d, widgetId = %d)", widgetId,
                settings.listId, settings.widgetId);
        // The list is filled only by countTasks, through the list passed in. The order clause puts
        // higher prio first and breaks ties by _id.
        DataSourceHolder.getDataSource().countTasks(settings.listId, "prio DESC, _id", tasks);
        dataReady = true;
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDataSetChanged()
     */
    @Override
    public final void onDataSetChanged()
    {
        synchronized (this)
        {
            dataReady = false;
            // Settings are re-read here so that a changed list id or display option takes effect
            // on the rows built next.
            settings = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);
            renderer = new LinedThemeRenderer();
            tasks = new ArrayList();
            DataSourceHolder.getDataSource().countTasks(settings.listId, "prio DESC, _id", tasks);
            dataReady = true;
            try {
                Thread.sleep(500);
            } catch (Exception e) {}
        }
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#onDestroy()
     */
    @Override
    public final void onDestroy()
    {
        ;
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#getCount()
     */
    @Override
    public final int getCount()
    {
        return tasks.size();
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewAt(int)
     */
    @Override
    public final RemoteViews getViewAt(int position)
    {
        synchronized (this)
        {
            // Polls every 500 ms until a load has finished. Interrupts are swallowed and the loop
            // keeps going.
            while (!dataReady) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {}
            }
            TinyLog.logDebug("getViewAt: %d, %s", position, tasks.get(position));

            // A position outside 0..getCount()-1 throws IndexOutOfBoundsException. The cast
            // expects countTasks to have added RawTask objects.
            return renderer.buildItemViews(settings, (RawTask)tasks.get(position), position);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#getLoadingView()
     */
    @Override
    public final RemoteViews getLoadingView()
    {
        // Returning null makes the host use its default loading view.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#getViewTypeCount()
     */
    @Override
    public final int getViewTypeCount()
    {
        // Every row comes from the same renderer call, so one view type covers them all.
        return 1;
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#getItemId(int)
     */
    @Override
    public final long getItemId(int position)
    {
        try {
            // Falls back to the position on any failure. For example, position 5 in a list of 3
            // tasks returns 5.
            return ((RawTask) tasks.get(position))._id;
        } catch (Exception e) {
            return position;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.RemoteViewsService.RemoteViewsFactory#hasStableIds()
     */
    @Override
    public final boolean hasStableIds()
    {
        // Reported as false, so hosts must not assume that an id keeps pointing to the same row
        // across reloads.
        return false;
    }

}

/*
 * Redraws one widget or every widget bound to a list. It picks the widgets by list id when that id
 * is positive and by widget id otherwise, then loads the list's tasks once, ordered by descending
 * prio and then _id. For each widget, it either signals the widget's content URI so a scrollable
 * widget reloads itself, or rebuilds the RemoteViews and pushes them through AppWidgetManager and
 * then broadcasts a scroll setup intent for scrollable widgets. Jobs run on MooglyService's
 * single-thread executor.
 */
package fennevio.apps.moogly.svc;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataProvider;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.DataSource;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import unnamed.TinyLog;
import unnamed.LinedThemeRenderer;

final class WidgetUpdateTask implements Runnable
{
    final MooglyService service;
    private int widgetId;
    private int listId;
    private final boolean runtimeUpdate;
    private boolean lightsOut;
    private boolean notifyCollection;
    /**
     * Obtained from the context passed in, which callers supply as either the service or
     * ExFactory's context.
     */
    private final AppWidgetManager appWidgetManager;

    public WidgetUpdateTask(MooglyService service, Context context, int widgetId, int listId,
                            boolean runtimeUpdate, boolean lightsOut, boolean notifyCollection)
    {
        this.service = service;
        this.widgetId = widgetId;
        this.listId = listId;
        this.runtimeUpdate = runtimeUpdate;
        this.lightsOut = lightsOut;
        this.notifyCollection = notifyCollection;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    @Override
    public final void run()
    {
        TinyLog.logDebug("WidgetUpdateTask.run(%d,%d)", widgetId, listId);
        WidgetRenderer widgetRenderer = new LinedThemeRenderer();

        // fetch widget settings from DB
        ArrayList<WidgetSettings> widgets;
        DataSource dataSource = DataSourceHolder.getDataSource();
        // A positive list id refreshes every widget on that list, for example after a task is
        // toggled. Otherwise the single widget is looked up and its list id is adopted, so the
        // task query below targets that widget's list.
        if (listId > 0) {
            widgets = dataSource.getWidgetSettingsByListId(listId);
        } else {
            widgets = new ArrayList<WidgetSettings>(1);
            widgets.add(dataSource.getWidgetSettings(widgetId));
            listId = widgets.get(0).listId;
        }

        // fetch list of tasks for this widget
        ArrayList<RawTask> tasks = new ArrayList<RawTask>();
        // One query feeds every widget in the loop, because all of them share this listId.
        dataSource.countTasks(listId, "prio DESC, _id", tasks);
        ArrayList shownItems = null;

        for (WidgetSettings widget : widgets) {
            TinyLog.logDebug("WidgetUpdateTask updating widget %s, listId %s, tasks: %s, scrollable: %s,%s,%s, lightsOut: %s",
                    widget.widgetId, widget.listId, tasks.size(),
                    widget.scrollable, widget.scrollableApi, widget.scrollInitialized,
                    lightsOut);

            // generate a list of undone task only
            if (widget.hideDoneTasks && shownItems == null) {
                // Built once, for the first widget that hides done tasks, and reused for the
                // others. Widgets that show done tasks get the full list.
                shownItems = new ArrayList<RawTask>(tasks.size());
                for (RawTask task : tasks) {
                    if (!task.isDone) {
                        shownItems.add(task);
                    }
                }
            }

            // Scroll support also requires the widget to have finished scroll setup. Collection
            // support depends on scrollableICS.
            boolean haveScrollSupport = widget.scrollable != 0 && widget.scrollInitialized;
            boolean haveCollectionSupport = widget.scrollableICS > 0;
            // For a runtime change to an initialized scrollable widget, only the content URI is
            // signalled, and the views are left as they are.
            if (runtimeUpdate && haveScrollSupport) {
                // let the scrollable widget reload its data from the provider
                Uri uri = DataProvider.getWidgetUri(widget.widgetId);
                service.getContentResolver().notifyChange(uri, null);
            } else {
                if (notifyCollection && haveCollectionSupport) {
                    // Collection widgets are told their list data changed before the views are
                    // rebuilt, so their rows are fetched again from the factory.
                    appWidgetManager.notifyAppWidgetViewDataChanged(widget.widgetId, R.id.list);
                    RemoteViews remoteViews = widgetRenderer.createViews(widget,
                            widget.hideDoneTasks ? shownItems : tasks,
                                    lightsOut);
                    appWidgetManager.updateAppWidget(widget.widgetId, remoteViews);
                }
                RemoteViews remoteViews = widgetRenderer.createViews(widget,
                        widget.hideDoneTasks ? shownItems : tasks,
                                lightsOut);
                appWidgetManager.updateAppWidget(widget.widgetId, remoteViews);

                widget.scrollInitialized = false;
                // Scrollable widgets have their setup request sent again after a full redraw. A
                // null intent sends nothing.
                if (widget.scrollable != 0) {
                    Intent intent = widgetRenderer.createIntent(widget, widget.scrollableApi);
                    if (intent != null) {
                        service.sendBroadcast(intent);
                    }
                }
            }
        }
    }
}

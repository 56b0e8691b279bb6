/*
 * Records the scroll API version reported for a widget. If the widget has scrolling turned on, it
 * broadcasts the scroll setup intent built by the renderer. MooglyService queues it on its
 * executor when it handles ACTION_WIDGET_READY.
 */
package fennevio.apps.moogly.svc;

import android.content.Intent;

import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.WidgetSettings;

import unnamed.TinyLog;
import unnamed.LinedThemeRenderer;

final class WidgetScrollRequestBuilder implements Runnable
{
    final MooglyService service;
    private int widgetId;
    private int scrollableApi;

    public WidgetScrollRequestBuilder(MooglyService service, int widgetId, int scrollableApi)
    {
        this.service = service;
        this.widgetId = widgetId;
        this.scrollableApi = scrollableApi;
    }

    @Override
    public final void run()
    {
        TinyLog.logDebug("WidgetScrollRequestBuilder.run(%d)", widgetId);
        WidgetRenderer widgetRenderer = new LinedThemeRenderer();
        // fetch widget settings from DB
        WidgetSettings widget = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);

        // Saves only when the reported version differs from the stored one, so repeated ready
        // events cause no write.
        if (scrollableApi != widget.scrollableApi) {
            widget.scrollableApi = scrollableApi;
            widget.save();
        }

        if (widget.scrollable == 0) {
            TinyLog.logDebug("skipping scroll request cos does not have scrollable checked");
        } else {
            Intent intent = widgetRenderer.createIntent(widget, widget.scrollableApi);
            // If the renderer returns a null intent, nothing is sent.
            if (intent != null) {
                service.sendBroadcast(intent);
            }
        }
    }
}

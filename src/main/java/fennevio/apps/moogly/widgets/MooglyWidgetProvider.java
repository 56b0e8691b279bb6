/*
 * Receives home-screen widget broadcasts and hands the work to MooglyService. onUpdate turns each
 * widget id into an update command. onReceive checks the intent action first: a ready broadcast
 * with a valid widget id becomes a ready command that carries the received intent, while finish,
 * click, scroll-error and size broadcasts are only logged. Every other action goes to
 * AppWidgetProvider, so the standard update, delete, enable and disable callbacks still fire.
 */
package fennevio.apps.moogly.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import fennevio.apps.moogly.svc.MooglyService;

import unnamed.TinyLog;

public class MooglyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int wid : appWidgetIds) {
            TinyLog.logDebug("MooglyWidgetProvider.onUpdate(%s)", wid);
            // Each id gets its own service command, so an empty appWidgetIds array starts no
            // service at all.
            context.startService(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", wid, -1, -1));
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped without calling super, so nothing is dispatched for it.
        if (intent == null)
            return;

        String action = intent.getAction();

        if (STR_HPP_ACTION_READY.equals(action)) {
            final int hppApiVersion = intent.getExtras().getInt(STR_HPP_EXTRA_ApiVersion, 1);
            final int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // A ready broadcast without a valid widget id is ignored. Otherwise the received
            // intent itself is passed along as the command's third argument.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                context.startService(MooglyService.createCommandIntent("MooglyService.ACTION_WIDGET_READY", widgetId, intent));
            }
        }
        else if (STR_HPP_ACTION_FINISH.equals(action)) {
            TinyLog.logError("ACTION FINISH");
        }
        else if (STR_HPP_ACTION_ITEM_CLICK.equals(action)) {
            TinyLog.logError("ACTION ITEM CLICK");
        }
        else if (STR_HPP_ACTION_VIEW_CLICK.equals(action)) {
            TinyLog.logError("ACTION VIEW CLICK");
        }
        else if (STR_HPP_ERROR_SCROLL_CURSOR.equals(action)) {
            final String errMsg = intent.getStringExtra(STR_HPP_EXTRA_ERROR_MESSAGE);
            TinyLog.logError("widget error: %s", errMsg);
        }
        else if (STR_BLUR_ACTION_SET_WIDGET_SIZE.equals(action)) {
            final int widgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Missing span extras read as 0, and the values are only logged.
            final int sx = intent.getIntExtra("spanX", 0);
            final int sy = intent.getIntExtra("spanY", 0);
            TinyLog.logDebug("updateSize(%d: %d, %d)", widgetId, sx, sy);
        }
        else {
            // Only unmatched actions reach AppWidgetProvider's dispatch, which is what turns the
            // standard widget broadcasts into onUpdate and the other callbacks. A new branch that
            // matched one of those actions would stop them from firing.
            super.onReceive(context, intent);
        }
    }

    /**
     * These are the action and extra names compared against incoming intents. They must match the
     * sender's strings exactly, since equals is case-sensitive.
     */
    private static final String STR_HPP_EXTRA_ApiVersion = "mobi.intuitit.android.hpp.EXTRA_API_VERSION";
    private static final String STR_HPP_ACTION_READY = "mobi.intuitit.android.hpp.ACTION_READY";
    private static final String STR_HPP_ACTION_FINISH = "mobi.intuitit.android.hpp.ACTION_FINISH";
    private static final String STR_HPP_ACTION_ITEM_CLICK = "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK";
    private static final String STR_HPP_ACTION_VIEW_CLICK = "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK";
    private static final String STR_HPP_ERROR_SCROLL_CURSOR = "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR";
    private static final String STR_HPP_EXTRA_ERROR_MESSAGE = "mobi.intuitit.android.hpp.EXTRA_ERROR_MESSAGE";
    private static final String STR_BLUR_ACTION_SET_WIDGET_SIZE = "com.motorola.blur.home.ACTION_SET_WIDGET_SIZE";
}

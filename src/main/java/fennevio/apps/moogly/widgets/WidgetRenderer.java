package fennevio.apps.moogly.widgets;

import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builds a widget's views, click intents and cell text from its WidgetSettings.
 */
public interface WidgetRenderer {
    RemoteViews createViews(WidgetSettings ws, ArrayList tasks, boolean empty);
    Intent createIntent(WidgetSettings ws, int actionId);
    String getCellText(Cursor c, int actionId, WidgetSettings ws);
    SettingDescriptor[] getSettingDescriptors();
    Updater[] getUpdaters();
}

/*
 * Contract for a widget look: it builds RemoteViews and intents, formats cursor cells as text, and
 * lists its setting descriptors and updaters.
 */
package fennevio.apps.moogly.widgets;

import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import java.util.ArrayList;

public interface WidgetRenderer {
    RemoteViews createViews(WidgetSettings ws, ArrayList tasks, boolean lightsOut);
    Intent createIntent(WidgetSettings ws, int scrollableApi);
    String getCellText(Cursor c, int columnIndex, WidgetSettings ws);
    SettingDescriptor[] getSettingDescriptors();
    Updater[] getUpdaters();
}

/*
 * A titled, described action that applies itself to a widget's renderer and settings.
 */
package fennevio.apps.moogly.widgets;

import android.content.Context;

public interface Updater {
    String getTitle();
    String getSummary();
    void applyTo(Context context, WidgetRenderer renderer, WidgetSettings ws);
}

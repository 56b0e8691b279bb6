/*
 * Static registry that maps renderer ids to shared WidgetRenderer instances, with unknown ids
 * falling back to the default.
 */
package fennevio.apps.moogly.widgets;

import java.util.HashMap;

import unnamed.LinedThemeRenderer;

public final class WidgetRenderers {
    final static int defaultId = 1;

    static final HashMap<Integer, WidgetRenderer> renderers = new HashMap<Integer, WidgetRenderer>();
    static {
        renderers.put(1, new LinedThemeRenderer());
    }

    public static WidgetRenderer getRenderer(int id) {
        WidgetRenderer r = renderers.get(id);
        // Any unregistered id, such as 5, returns the id-1 renderer instead of null.
        return r == null ? renderers.get(defaultId) : r;
    }
}

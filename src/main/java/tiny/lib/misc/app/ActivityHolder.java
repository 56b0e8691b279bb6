/*
 * Holds a static reference to the activity most recently created or resumed by the Ex activity
 * classes. It reads the application context when the class loads, so ExFactory.init must run
 * first.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import tiny.lib.misc.ExFactory;

public final class ActivityHolder
{
    protected static Activity currentActivity;
    protected static Context appContext;
    private static HashMap registry;

    static
    {
        registry = new HashMap();
        appContext = ExFactory.getContext();
    }

    public static void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }
}

/*
 * Static holder around one shared Context, and each getter delegates to it. The context must be
 * assigned by a subclass or by package code before use; otherwise getContext returns null and the
 * others throw.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class AppContext {
	protected static Context	context;

	public static Context getContext() {
		return context;
	}

	public static Resources getResources() {
		return context.getResources();
	}

	public static Object getSystemService(final String name) {
		return context.getSystemService(name);
	}

	public static String getString(final int resId) {
		return context.getString(resId);
	}
}

package tiny.lib.misc.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory
{
	private HandlerFactory()
	{
	}

	/**
	 * A handler on the main looper that dispatches to callback.
	 */
	public static Handler create(final Handler.Callback callback)
	{
		return new Handler(Looper.getMainLooper(), callback);
	}
}

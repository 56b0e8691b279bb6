/*
 * Application subclass that starts logging, then sets up ExFactory's context, layout inflater and
 * UI handler.
 */
package tiny.lib.misc;

import android.app.Application;

import unnamed.TinyLog;

public class ExApplication extends Application
{
	@Override
	public void onCreate()
	{
		TinyLog.init(this);
		super.onCreate();
		ExFactory.init(this);
		ExFactory.createUiHandler();
	}
}

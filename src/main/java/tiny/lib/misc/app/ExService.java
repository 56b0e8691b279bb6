package tiny.lib.misc.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service base: every start command goes to handleCommand, whose result is the start mode. No
 * binding.
 */
public abstract class ExService extends Service
{
	public abstract int handleCommand(Intent intent);

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId)
	{
		return handleCommand(intent);
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return null;
	}
}

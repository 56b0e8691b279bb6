package fennevio.apps.moogly;

import tiny.lib.misc.ExApplication;
import tiny.lib.misc.ExFactory;
import tiny.lib.sorm.DbConfig;

import unnamed.SormConfig;

/**
 * Application class: after the library start-up, SormConfig becomes the database configuration
 * that DatabaseManager asks ExFactory for.
 */
public class Moogly extends ExApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		ExFactory.registerReplacement(DbConfig.class, SormConfig.class);
	}
}

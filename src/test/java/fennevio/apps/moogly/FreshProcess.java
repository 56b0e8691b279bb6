package fennevio.apps.moogly;

import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.DefaultDataSource;
import org.robolectric.util.ReflectionHelpers;
import tiny.lib.misc.ExFactory;
import tiny.lib.sorm.DatabaseManager;

/** Robolectric keeps the app's static singletons between tests: each test starts like a new process, with a new database and data source. */
public final class FreshProcess
{
	private FreshProcess()
	{
	}

	public static void start()
	{
		ExFactory.registerReplacement(DatabaseManager.class, DatabaseManager.class);
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DataSourceHolder.class, "instance", new DefaultDataSource());
	}
}

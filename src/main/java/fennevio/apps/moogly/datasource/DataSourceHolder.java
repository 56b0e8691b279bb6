/*
 * Process-wide holder of the single DataSource, created when the class loads.
 */
package fennevio.apps.moogly.datasource;

public final class DataSourceHolder
{
	static DataSource instance = new DefaultDataSource();

	public static DataSource getDataSource()
	{
		return instance;
	}
}

/*
 * Read access to task lists, tasks and widget settings; DataSourceHolder supplies the
 * DefaultDataSource implementation. Widget settings are also reachable through the
 * WidgetSettingsStore cache returned by getWidgetSettingsStore.
 */
package fennevio.apps.moogly.datasource;

import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

public interface DataSource
{
	public ArrayList<RawTaskList> getTaskLists();

	public RawTaskList getTaskList(int listId);

	public RawTask getTask(int taskId);

	/**
	 * Returns the count reported by the query and passes tasks through to it.
	 */
	public int countTasks(int listId, String orderBy,
			ArrayList tasks);

	public WidgetSettings getWidgetSettings(int widgetId);

	public ArrayList<WidgetSettings> getWidgetSettingsByListId(int listId);

	public WidgetSettingsStore getWidgetSettingsStore();
}

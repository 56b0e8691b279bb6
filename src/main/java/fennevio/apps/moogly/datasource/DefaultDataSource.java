/*
 * Implements DataSource over the tiny.lib.sorm entities. Lists and tasks are read with
 * EntityQueries or by loading an entity by id, while widget settings are searched in the shared
 * WidgetSettingsStore cache.
 */
package fennevio.apps.moogly.datasource;

import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import tiny.lib.misc.utils.SizedValues;
import tiny.lib.sorm.EntityQueries;

public final class DefaultDataSource implements DataSource
{
	private final WidgetSettingsStore settingsStore = new WidgetSettingsStore();

	@Override
	public ArrayList<RawTaskList> getTaskLists()
	{
		return EntityQueries.findAll(RawTaskList.class, null);
	}

	@Override
	public RawTaskList getTaskList(int listId)
	{
		final RawTaskList result = new RawTaskList();
		// The id is set before load() so the row to read is known.
		result._id = listId;
		result.load();

		return result;
	}

	@Override
	public int countTasks(int listId, String orderBy, ArrayList tasks)
	{
		// Fills tasks with the rows of the given list in orderBy order and returns whatever
		// queryInto reports.
		return EntityQueries.queryInto(RawTask.class, null, tasks, orderBy,
				RawTask._listId + "=?", Integer.toString(listId));
	}

	@Override
	public RawTask getTask(int taskId)
	{
		final RawTask result = new RawTask();
		result._id = taskId;
		result.load();

		return result;
	}

	@Override
	public final WidgetSettingsStore getWidgetSettingsStore()
	{
		return settingsStore;
	}

	@Override
	public final WidgetSettings getWidgetSettings(int widgetId)
	{
		final SizedValues list = settingsStore.getReader();
		// Linear scan of the cached settings; the first match by widget id wins.
		for (WidgetSettings obj : (Iterable<WidgetSettings>) list)
			if (obj.widgetId == widgetId)
				return obj;

		// create new object
		WidgetSettings result = new WidgetSettings();
		// A missing widget gets an unsaved default with only widgetId set. It is not put into the
		// store here, so each such call returns a new object.
		result.widgetId = widgetId;

		return result;
	}

	@Override
	public final ArrayList<WidgetSettings> getWidgetSettingsByListId(int listId)
	{
		final SizedValues list = settingsStore.getReader();
		ArrayList<WidgetSettings> result = new ArrayList<WidgetSettings>();
		for (WidgetSettings obj : (Iterable<WidgetSettings>) list)
			if (obj.listId == listId)
				result.add(obj);
		// An empty list, never null, when no widget shows listId.
		return result;
	}

}

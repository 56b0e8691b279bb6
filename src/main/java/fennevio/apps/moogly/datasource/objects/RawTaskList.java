package fennevio.apps.moogly.datasource.objects;

import tiny.lib.sorm.PersistentDbObject;

import unnamed.DbColumn;
import unnamed.DbTable;

/**
 * A named task list. RawTask.listId holds its _id.
 */
@DbTable(name = "lists")
public class RawTaskList extends PersistentDbObject
{
	@DbColumn
	public String name;

	public static final String _name = "name";
}

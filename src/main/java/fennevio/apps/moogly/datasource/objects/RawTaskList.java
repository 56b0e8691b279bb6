/*
 * Persistent task list in table lists that holds only a name; _name is its column name.
 */
package fennevio.apps.moogly.datasource.objects;

import tiny.lib.sorm.PersistentDbObject;

import unnamed.ClassOptions;
import unnamed.FieldOptions;

@ClassOptions(name = "lists")
public class RawTaskList extends PersistentDbObject
{
	@FieldOptions
	public String name;

	public static final String _name = "name";
}

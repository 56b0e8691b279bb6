/*
 * Persistent task entity stored in table tasks, with named layouts on listId, creationTime and
 * modifyTime. Save hooks stamp the creation, modification and completion times in milliseconds
 * before each insert or update.
 */
package fennevio.apps.moogly.datasource.objects;

import tiny.lib.sorm.PersistentDbObject;

import unnamed.ContentLayout;
import unnamed.ContentLayouts;
import unnamed.ClassOptions;
import unnamed.FieldOptions;
import unnamed.NamedOption;

@ClassOptions(name = "tasks")
@ContentLayouts({
		@ContentLayout(name = "tasks_by_listId", options = @NamedOption(name = "listId")),
		@ContentLayout(name = "tasks_by_ctime", options = @NamedOption(name = "creationTime")),
		@ContentLayout(name = "tasks_by_mtime", options = @NamedOption(name = "modifyTime")) })
public class RawTask extends PersistentDbObject
{
	@FieldOptions(enabled = false)
	public int listId;

	@FieldOptions(defaultValue = "0", enabled = false)
	public long creationTime;

	@FieldOptions(defaultValue = "0", enabled = false)
	public long modifyTime;

	@FieldOptions(defaultValue = "0", enabled = false)
	public long doneTime;

	@FieldOptions
	public String title;

	@FieldOptions
	public String comment;

	@FieldOptions
	public boolean isDone;

	@FieldOptions(defaultValue = "0", enabled = false)
	public int prio;

	// These names appear in SQL text in DataProvider and DefaultDataSource, so they must match the
	// stored column names.
	public static final String _listId = "listId";
	public static final String _creationTime = "creationTime";
	public static final String _modifyTime = "modifyTime";
	public static final String _title = "title";
	public static final String _comment = "comment";
	public static final String _isDone = "isDone";
	public static final String _prio = "prio";

	protected final @Override void beforeUpdate()
	{
		super.beforeUpdate();

		// A zero timestamp means unset; for example, a task with creationTime 0 gets the current
		// time on its next update.
		if (creationTime == 0)
			creationTime = System.currentTimeMillis();

		// update modify time
		modifyTime = System.currentTimeMillis();

		// doneTime is stamped once, on the first save with isDone true, and is not cleared here
		// when isDone turns false.
		if (doneTime == 0 && isDone)
			doneTime = System.currentTimeMillis();
	}

	protected final @Override void beforeInsert()
	{
		super.beforeInsert();

		if (creationTime == 0)
			creationTime = System.currentTimeMillis();

		// Unlike an update, an insert keeps a modifyTime the caller already set.
		if (modifyTime == 0)
			modifyTime = System.currentTimeMillis();

		if (doneTime == 0 && isDone)
			doneTime = System.currentTimeMillis();
	}

	// A task with no stored row (e.g. a click with no item) is not changed or saved.
	public final boolean isReadOnly()
	{
		return isDeleted();
	}

}

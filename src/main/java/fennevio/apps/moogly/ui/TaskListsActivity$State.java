package fennevio.apps.moogly.ui;

import tiny.lib.sorm.DbEntity;

import unnamed.ClassOptions;

/**
 * Holds the activity's state between instances; it is written to the bundle in onSaveInstanceState
 * and read back in onCreate.
 */
@ClassOptions(cached=true)
class TaskListsActivity$State extends DbEntity {
	int listId;
}

package fennevio.apps.moogly.ui;

import tiny.lib.sorm.DbEntity;

import unnamed.EntitySetting;

/**
 * Holds the activity's state between instances; it is written to the bundle in onSaveInstanceState
 * and read back in onCreate.
 */
@EntitySetting(cached=true)
class TaskListsActivity$State extends DbEntity {
	int listId;
}

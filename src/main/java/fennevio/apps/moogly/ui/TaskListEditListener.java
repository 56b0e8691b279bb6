/*
 * Applies the list-name dialog's confirm button by storing the typed name, saving the list and
 * refreshing the list screen; every button dismisses the dialog.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import fennevio.apps.moogly.datasource.objects.RawTaskList;

final class TaskListEditListener implements DialogInterface.OnClickListener {
	final TaskListsActivity activity;

	final EditText etName;
	final RawTaskList list;
	final int position;

	TaskListEditListener(TaskListsActivity activity, RawTaskList list, EditText etName, int position) {
		this.activity = activity;
		this.list = list;
		this.etName = etName;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON1) {
			list.name = etName.getText().toString();
			list.save();
			// A negative position marks a new list that the current adapter lacks, so the adapter
			// is rebuilt; an edited list is already in it, so a redraw and reselect are enough.
			if (position < 0)
				activity.setupAdapter();
			else{
				activity.adapter.notifyDataSetChanged();
				activity.selectList(list._id);
			}
		}
		dialog.dismiss();
	}
}

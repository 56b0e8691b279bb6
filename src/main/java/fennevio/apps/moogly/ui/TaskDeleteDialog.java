/*
 * Lets the user tick tasks of one list and delete them together. onResume reloads the tasks,
 * ordered by priority and then id, and builds a fresh checkedItems array parallel to them. An item
 * click toggles an entry and redraws the rows, while a long click opens that task in the edit
 * dialog. On the first button every ticked task is deleted and MooglyService is asked to refresh
 * widgets for the list.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.svc.MooglyService;

import java.util.ArrayList;

import tiny.lib.misc.utils.IntentUtils;

import unnamed.FieldSetting;

public class TaskDeleteDialog extends AlertDialog implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * One flag per loaded task, at the same index as in the adapter; replaced on every resume.
	 */
	boolean[] checkedItems;
	int[] checkedStateSet = { android.R.attr.state_checked }, emptyStateSet = new int[0];

	private int taskListId;

	private TaskDeleteAdapter adapter;

	private ArrayList tasks;

	@FieldSetting(key = "R.id.listview")
	ListView taskView;

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		checkedItems[position] = !checkedItems[position];
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives -1, which ends the dialog.
		this.taskListId = this.getIntent().getIntExtra(EXTRA_TASK_LIST_ID, -1);

		if (taskListId < 0) {
			finish();
		}

		setTitle(R.string.title_delete_tasks);
		setNegativeButtonText(R.string.cancel);
		setDialogContent(R.layout.task_delete_dialog);
		taskView.setOnItemClickListener(this);
		taskView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		tasks = new ArrayList();

		DataSourceHolder.getDataSource().countTasks(taskListId, "prio DESC, _id", tasks);

		if (tasks.size() == 0) {
			finish();
		}

		// Because this runs on every resume, all ticks are cleared when the user comes back from
		// the edit dialog opened by a long click.
		checkedItems = new boolean[tasks.size()];

		adapter = new TaskDeleteAdapter(this, this, R.layout.task_delete_dialog_item, tasks);

		taskView.setAdapter(adapter);
	}

	@Override
	protected final boolean handleButtonClick(int button) {
		if (button == DialogInterface.BUTTON1) {
			// Adapter positions match checkedItems indexes because both come from the same task
			// list built in onResume.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (checkedItems[i]) {
					RawTask task = (RawTask) adapter.getItem(i);
					task.delete();
				}
			}

			Intent intent = MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, taskListId);
			// Uses the same command and extra as the edit dialog's widget update.
			intent.putExtra("extra_runtime", true);
			startService(intent);
		}

		return false;
	}

	private static final String EXTRA_TASK_LIST_ID = "EXTRA_TASK_LIST_ID";

	public static Intent createIntent(int taskListId) {
		Intent i = IntentUtils.createIntent(TaskDeleteDialog.class);
		i.putExtra(EXTRA_TASK_LIST_ID, taskListId);
		return i;
	}

	@Override
	public boolean onItemLongClick(AdapterView av, View v, int position, long id) {
		RawTask task = (RawTask) adapter.getItem(position);
		if (task != null) {
			Intent intent = TaskEditDialogActivity.createIntent(task._id, task.listId, -1);
			startActivity(intent);
			return true;
		}

		return false;
	}

}

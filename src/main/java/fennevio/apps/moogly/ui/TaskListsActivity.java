/*
 * Lets the user pick a task list and add, rename or delete lists. The chosen list id lives in
 * State, which is restored from the saved bundle on recreation and otherwise taken from the
 * intent. That id drives the adapter's highlighted item and the first scroll position. Tapping a
 * list returns its id with RESULT_OK, and leaving any other way returns RESULT_CANCELED. The
 * context menu records the row position when it opens and uses it when an item is picked.
 */
package fennevio.apps.moogly.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTaskList;

import tiny.lib.misc.app.ExListActivity;
import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.sorm.DbEntity;
import tiny.lib.sorm.EntityQueries;

import unnamed.ClassOptions;
import unnamed.FieldSetting;
import unnamed.Titled;

@Titled(title="R.layout.task_list_activity")
public class TaskListsActivity extends ExListActivity {

	@FieldSetting(key = "R.id.btn_add")
	Button btNewList;

	@FieldSetting(key = "R.id.btn_cancel")
	Button btCancel;


	TaskListAdapter adapter;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			finish();
		} else if (id == R.id.btn_add) {
			// Position -1 makes showListEditDialog create a new list.
			showListEditDialog(-1);
		}
	}
	
	

	State state;

	private static final String EXTRA_LIST_ID = "list_id";

	public static Intent createIntent(int selectedListId) {
		return IntentUtils.createIntent(TaskListsActivity.class).putExtra(EXTRA_LIST_ID, selectedListId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so that leaving by back or the cancel button reports no selection.
		setResult(Activity.RESULT_CANCELED);
		
		if (savedInstanceState != null)
			state = (State) EntityQueries.loadFromBundle(State.class, savedInstanceState, null);
		else {
			state = new State();
			state.listId = getIntent().getIntExtra(EXTRA_LIST_ID, -1);
		}

		setupAdapter();

		// Only a positive id counts as a selection.
		if (state.listId > 0)
			selectList(state.listId);

		registerForContextMenu(this.getListView());
	}
	
	// marks the given list as selected and scrolls to it; returns it or null
	final RawTaskList selectList(int id){
		RawTaskList activeList = null;
		
		adapter.selectedId = id;
		
		int i, max = adapter.getCount(); 
		for (i = 0; i < max; i++)
		{
			activeList = (RawTaskList)adapter.getItem(i);
			if (activeList._id == id)
				break;			
		}
		// The loop leaves i at max when no row matched; then nothing scrolls, although selectedId
		// still holds the id.
		if (i < max){
			setSelection(i);
			activeList = (RawTaskList)adapter.getItem(i);
		} else {
			activeList = null;
		}
		return activeList;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists State so onCreate can restore the selected list after recreation.
		state.saveToBundle(outState, null);
	}

	final void setupAdapter() {
		// Builds a fresh adapter from the data source's current lists and keeps the highlighted id
		// from State.
		adapter = new TaskListAdapter(this, this, DataSourceHolder.getDataSource().getTaskLists());
		adapter.selectedId = state.listId;
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		RawTaskList taskList = (RawTaskList) adapter.getItem(position);
		state.listId = taskList._id;

		// Returns the chosen id under the same list_id key that createIntent uses.
		setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_LIST_ID, state.listId));
		finish();
	}

	private void showListEditDialog(int pos) {
		View dialogView = getLayoutInflater().inflate(R.layout.td_content, null);

		// A non-negative position edits that row's list; otherwise the data source is asked for
		// the list with id -1, which serves as the new list.
		RawTaskList taskList = (pos >= 0) ? (RawTaskList) adapter.getItem(pos) : DataSourceHolder.getDataSource().getTaskList(-1);

		final TextView tvCaption = (TextView) findViewOrNull(dialogView, R.id.caption);
		final EditText etName = (EditText) findViewOrNull(dialogView, R.id.edit_text);

		tvCaption.setText(R.string.caption_list_name);
		etName.setText(taskList.name);
		
		// The position lets the listener tell a new list (-1) from an edited one.
		final TaskListEditListener editListener = new TaskListEditListener(this, taskList, etName, pos);

		android.app.AlertDialog.Builder dlgBuilder = new android.app.AlertDialog.Builder(this);
		dlgBuilder.setTitle((pos < 0) ? R.string.title_new_list : R.string.title_edit_list);
		dlgBuilder.setView(dialogView);
		dlgBuilder.setPositiveButton(R.string.ok, editListener);
		dlgBuilder.setNegativeButton(R.string.cancel, null);
		dlgBuilder.create().show();
	}

	private int contextPosition;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo adMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Stored here because onContextItemSelected gets no position of its own.
		contextPosition = adMenuInfo.position;

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.puzzles_activity_context, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.edit) {
			showListEditDialog(contextPosition);
		} else if (itemId == R.id.delete) {
			RawTaskList list = (RawTaskList) adapter.getItem(contextPosition);
			if (list != null) {
				// Drops the deleted list from the adapter so its row disappears without a reload.
				list.delete();
				adapter.remove(list);					
			}
		} else {
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Holds the selected list id and is saved to and loaded from the activity bundle as a
	 * DbEntity.
	 */
	@ClassOptions(cached=true)
	static class State extends DbEntity {
		int listId;
	}
}

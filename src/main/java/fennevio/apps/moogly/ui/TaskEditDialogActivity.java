/*
 * Creates or edits one task in a dialog. onCreate resolves the task from the intent extras,
 * loading it by id or starting a new one for the given list, then fills the title, notes, done box
 * and priority slider and chooses behaviour from the widget's WidgetSettings. Confirming, or
 * ticking the done box, copies the fields back, saves when the title is not empty and asks
 * MooglyService to refresh widgets; deleting removes the task and refreshes the same way. The
 * first focus on the notes field can expand the dialog to full screen.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.svc.MooglyService;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.misc.utils.StringUtils;

import unnamed.FieldSetting;
import unnamed.Priority;

public class TaskEditDialogActivity extends AlertDialog implements View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener  {

	private RawTask task;

	private boolean notesExpanded;

	private WidgetSettings widgetSettings;

	@FieldSetting(key = "R.id.task_delete")
	Button deleteTask;

	@FieldSetting(key = "R.id.edit_text")
	EditText editText;

	@FieldSetting(key = "R.id.comment")
	EditText comment;

	@FieldSetting(key = "R.id.task_is_done")
	CheckBox taskIsDone;

	@FieldSetting(key = "R.id.task_prio")
	SeekBar taskPrio;

	@FieldSetting(key = "R.id.task_prio_title")
	TextView taskPrioLabel;

	@FieldSetting(key = "R.id.task_reminder")
	TextView taskReminder;

	@FieldSetting(key = "R.id.btn_reminder", clickable = true)
	View btReminder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Either extra may be absent; the activity ends only when both are, so a new task needs at
		// least a list id.
		final int taskId = intent.getIntExtra(EXTRA_TASK_ID, -1);
		final int listId = intent.getIntExtra(EXTRA_LIST_ID, -1);

		if (taskId == -1 && listId == -1) {
			finish();
			return;
		}

		// A task id of zero or less means a new task; an id that loads nothing also falls back to
		// a new task below.
		if (taskId > 0) {
			task = DataSourceHolder.getDataSource().getTask(taskId);
		}

		if (task == null) {
			task = new RawTask();
		}

		// An existing task keeps its own list; the extra fills in only a missing one.
		if (task.listId <= 0)
			task.listId = listId;

		// the lite version allows at most 8 tasks per list
		if (getPackageName().contains("lite") && task.isNew()) {
			ArrayList tasks = new ArrayList();
			DataSourceHolder.getDataSource().countTasks(task.listId, null, tasks);
			if (tasks.size() >= 8) {
				// The limit dialog cannot be cancelled, so the user must pick one of its two
				// buttons, and either one finishes this activity through LiteLimitClickListener.
				LiteLimitClickListener listener = new LiteLimitClickListener(this);
				new android.app.AlertDialog.Builder(this).setTitle(R.string.title_lite_error)
						.setMessage(R.string.text_lite_error).setNegativeButton(R.string.lite_error_cancel, listener)
						.setPositiveButton(R.string.moogly_pro, listener).setCancelable(false).create().show();
			}
		}

		setDialogContent(R.layout.task_edit_dialog);
		// A missing widget id is passed on as -1.
		widgetSettings = DataSourceHolder.getDataSource().getWidgetSettings(intent.getIntExtra(EXTRA_WIDGET_ID, -1));

		if (task.isNew()) {
			setTitle(R.string.title_new_task);
			setNegativeButtonText(R.string.cancel);
			taskIsDone.setVisibility(View.GONE);
			// Stamped only for new tasks; existing tasks keep their stored creation time.
			task.creationTime = System.currentTimeMillis();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			setTitle(R.string.title_update_task);
			setNegativeButtonText(R.string.cancel);
			// With removeWhenDone, the done box is replaced by an explicit delete button.
			if (widgetSettings.removeWhenDone) {
				taskIsDone.setVisibility(View.GONE);
				deleteTask.setVisibility(View.VISIBLE);
			}
		}

		editText.setText(task.title);
		comment.setText(task.comment);
		taskIsDone.setChecked(task.isDone);

		btReminder.setVisibility(View.GONE);

		comment.setOnFocusChangeListener(this);
		// The listener is attached before setProgress, so the programmatic initial value can
		// update the label too.
		taskPrio.setOnSeekBarChangeListener(this);
		// Each priority step covers 30 slider units, so with N priorities the range is 0 to
		// (N-1)*30; for example, the third priority sits at 60.
		taskPrio.setMax(Priority.values().length * 30 -30);
		taskPrio.setProgress(Priority.indexOf(Priority.fromValue(task.prio)) * 30);

		TextKeyListener keyListener;
		// Both text fields share one listener; the true argument turns on TextKeyListener's
		// auto-text.
		if (widgetSettings.autoCapitalize) {
			keyListener = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);
		} else {
			keyListener = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.NONE);
		}

		editText.setKeyListener(keyListener);
		comment.setKeyListener(keyListener);
	}

	private void hideSoftInput() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ticking done acts like the confirm button and saves and closes at once; unticking waits
		// for confirm.
		if (id == R.id.task_is_done) {
			if (taskIsDone.isChecked())
				handleButtonClick(DialogInterface.BUTTON1);
		} else if (id == R.id.task_delete) {
			// Deletes at once, with no confirmation, then refreshes widgets and closes.
			task.delete();
			sendWidgetUpdate();
			finish();
		} else if (id == R.id.btn_reminder) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			View pickerView = getLayoutInflater().inflate(R.layout.dt_time_date_picker, null);
			TimePicker timePicker = (TimePicker) pickerView.findViewById(R.id.time_picker);
			// The time picker follows the device's 12- or 24-hour setting.
			boolean is24HFormat = DateFormat.is24HourFormat(this);
			timePicker.setIs24HourView(is24HFormat);

			pickerView.findViewById(R.id.date_picker);

			builder.setTitle("Task reminder").setView(pickerView).setPositiveButton(R.string.ok, null).setNegativeButton(
					R.string.cancel, null);
			android.app.AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			// Any other click goes to the base dialog.
			super.onClick(v);
		}
	}

	@Override
	protected final boolean handleButtonClick(int button) {
		switch (button) {
			case DialogInterface.BUTTON1:
				// Hides the keyboard before closing, since a new task opens with it shown.
				hideSoftInput();
				task.title = editText.getText().toString();
				task.comment = comment.getText().toString();
				task.isDone = taskIsDone.isChecked();
				task.prio = priorityFromProgress(taskPrio.getProgress()).getValue();

				// A blank title skips saving and the widget refresh, yet the dialog still closes,
				// so an empty new task is dropped.
				if (!StringUtils.isEmpty(task.title)) {
					task.save();
					sendWidgetUpdate();
				}
			break;

			case DialogInterface.BUTTON2:
				hideSoftInput();
			break;

			default:
				// Other buttons return without closing the dialog.
				return true;
		}
		finish();
		return true;
	}

	private void sendWidgetUpdate() {
		// Starts MooglyService with the update-widgets command for the task's list, with
		// extra_runtime set.
		Intent intent = MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, task.listId);
		intent.putExtra("extra_runtime", true);
		startService(intent);
	}

	private static final String EXTRA_TASK_ID = "task_id", EXTRA_LIST_ID = "list_id", EXTRA_WIDGET_ID = "widget_id";

	public static Intent createIntent(int taskId, int listId, int widgetId) {
		Intent i = IntentUtils.createIntent(TaskEditDialogActivity.class);
		i.putExtra(EXTRA_TASK_ID, taskId);
		i.putExtra(EXTRA_LIST_ID, listId);
		i.putExtra(EXTRA_WIDGET_ID, widgetId);
		// NEW_TASK lets the intent start from a non-activity context; EXCLUDE_FROM_RECENTS keeps
		// the dialog out of the recent-apps list.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		return i;
	}

	/**
	 * Reverses the slider mapping by dividing by 30 and rounding to the nearest ordinal: 44 gives
	 * 1 (1.47) and 45 gives 2 (1.5 rounds up).
	 */
	private static Priority priorityFromProgress(int progress){
		return Priority.fromOrdinal(Math.round((float)progress/30));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Expands at most once per activity, only when the widget allows it: notesExpanded is set
		// on the first focus of the notes field and never cleared.
		if (!notesExpanded && widgetSettings.expandOnNotesFocus) {
			if (hasFocus && v == comment && !notesExpanded) {
				notesExpanded = true;
				int color = getResources().getColor(R.color.dialog_expanded_background);
				// Keeps the resource's RGB but forces full opacity, so the full-screen background
				// is not see-through.
				color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));							
				dialogLayout.setBackgroundColor(color);
				dialogLayout.setPadding(0, 0, 0, 0);				
				getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				editText.setMaxLines(3);
				comment.setMinLines(5);
				comment.setMaxLines(15);
				// In expanded mode an existing task shows both the delete and done controls, even
				// when removeWhenDone hid the done box.
				if (!task.isNew()) {
					deleteTask.setVisibility(View.VISIBLE);
					taskIsDone.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Also fires for programmatic changes, so the label follows every slider position.
		final Priority prio = priorityFromProgress(progress);
		taskPrioLabel.setText(prio.getLabelRes());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

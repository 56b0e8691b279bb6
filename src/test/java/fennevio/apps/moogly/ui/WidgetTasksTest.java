/*
 * Drives one placed 4x4 widget through its task actions: the header's new and delete buttons, a
 * row's click area and done marker, and the edit, delete and lite dialogs these open. placeWidget
 * configures the widget with static rows, so the host view's list children can be read. It also
 * records the widget's list id, which addTasks, tasks and the row helpers use. Each tap clicks a
 * view in the host's current widget view, runs the services the click started, and returns any
 * activity those services started. Tests then assert on the stored tasks and the redrawn row
 * titles.
 */
package fennevio.apps.moogly.ui;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.svc.MooglyService;
import fennevio.apps.moogly.svc.ServiceRunner;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** Tasks added, edited, ticked and deleted from one placed widget (static rows, so the test reads them). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTasksTest
{
	private ShadowAppWidgetManager home;
	/**
	 * Filled by placeWidget, which every test except the last calls first.
	 */
	private int widgetId, listId;

	/**
	 * Starts a fresh process, places the widget, sets the two switches on the configuration screen
	 * and saves with Add.
	 */
	private void placeWidget(final boolean removeOnTick, final boolean expandOnNotes) throws Exception
	{
		FreshProcess.start();
		home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		home.setAlwaysRecreateViewsDuringUpdate(true);
		widgetId = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		ServiceRunner.runStartedServices();
		final MooglyWidgetConfigurationActivity screen = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
				.setup().get();
		// Static rows make each task a plain child of R.id.list, which row() can read.
		screen.prefScrollable.setChecked(false);
		screen.prefRemoveOnTick.setChecked(removeOnTick);
		screen.prefExpandOnNotesFocus.setChecked(expandOnNotes);
		screen.findViewById(R.id.btn_add).performClick();
		ServiceRunner.runStartedServices();
		// The list that Add linked to the widget; all tasks in these tests are stored there.
		listId = DataSourceHolder.getDataSource().getWidgetSettings(widgetId).listId;
	}

	/** Stores tasks in the widget's list and lets the service redraw it. */
	private void addTasks(final Object... titlesAndPrios) throws Exception
	{
		// Arguments alternate title and priority, so ("Gone", 0, "Stays", -10) stores two tasks;
		// an odd count throws on the missing priority.
		for (int i = 0; i < titlesAndPrios.length; i += 2)
		{
			final RawTask task = new RawTask();
			task.listId = listId;
			task.title = (String) titlesAndPrios[i];
			task.prio = (Integer) titlesAndPrios[i + 1];
			task.save();
		}
		// Saving tasks directly does not redraw the widget, so an update command for the widget's
		// list is run.
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, listId));
	}

	private ArrayList<RawTask> tasks()
	{
		final ArrayList<RawTask> tasks = new ArrayList<RawTask>();
		// countTasks fills the list ordered by priority descending, then by id, so priorities 10,
		// 0 and -10 come out in that order.
		DataSourceHolder.getDataSource().countTasks(listId, "prio DESC, _id", tasks);
		return tasks;
	}

	private View row(final int row)
	{
		// Children of the static list are counted from the top; index 0 is the first shown task.
		return ((ViewGroup) home.getViewFor(widgetId).findViewById(R.id.list)).getChildAt(row);
	}

	private String rowTitle(final int row)
	{
		return ((TextView) row(row).findViewById(R.id.item_title)).getText().toString();
	}

	/** Taps a view of the widget (row -1: the header buttons), runs the service and returns the activity it starts. */
	private Intent tap(final int viewId, final int row) throws Exception
	{
		(row < 0 ? home.getViewFor(widgetId) : row(row)).findViewById(viewId).performClick();
		ServiceRunner.runStartedServices();
		// Returns null when the services started no activity, which the done-marker test relies
		// on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private TaskEditDialogActivity editor(final Intent intent)
	{
		// The service must have opened the task edit dialog, not another activity.
		assertEquals(TaskEditDialogActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TaskEditDialogActivity.class, intent).setup().get();
	}

	@Test
	public void newTaskIsStoredInTheWidgetsListAndShown() throws Exception
	{
		placeWidget(false, false);
		final TaskEditDialogActivity edit = editor(tap(R.id.btn_new, -1));
		assertEquals(edit.getString(R.string.title_new_task), ((TextView) edit.findViewById(R.id.dialog_title_text)).getText().toString());
		edit.editText.setText("Buy milk");
		edit.comment.setText("two litres");
		// Progress 60 is the slider's maximum and must store priority 10.
		edit.taskPrio.setProgress(60);
		edit.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(edit.isFinishing());
		ServiceRunner.runStartedServices();

		final RawTask task = tasks().get(0);
		assertEquals(1, tasks().size());
		assertEquals("two litres", task.comment);
		assertEquals(10, task.prio);
		// The creation time must be set, and the modify time must be no earlier than it.
		assertTrue(task.creationTime > 0 && task.modifyTime >= task.creationTime);
		assertEquals("Buy milk *", rowTitle(0));
	}

	@Test
	public void emptyTitleStoresNothingAndCloses() throws Exception
	{
		placeWidget(false, false);
		TaskEditDialogActivity edit = editor(tap(R.id.btn_new, -1));
		// A comment with an empty title must store nothing, yet the dialog still closes.
		edit.comment.setText("note only");
		edit.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(0, tasks().size());

		addTasks("Keep", 0);
		edit = editor(tap(R.id.item_click_area, 0));
		// Clearing an existing task's title must leave the task unchanged and start no update
		// service.
		edit.editText.setText("");
		edit.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(edit.isFinishing());
		assertEquals("Keep", tasks().get(0).title);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void rowClickEditsSavesTicksAndDeletesTheTask() throws Exception
	{
		placeWidget(false, true);
		addTasks("Old", 0);
		TaskEditDialogActivity edit = editor(tap(R.id.item_click_area, 0));
		assertEquals("Old", edit.editText.getText().toString());
		edit.editText.setText("New");
		edit.findViewById(R.id.dialog_button_positive).performClick();
		ServiceRunner.runStartedServices();
		assertEquals("New", tasks().get(0).title);
		assertEquals("New", rowTitle(0));

		edit = editor(tap(R.id.item_click_area, 0));
		// Ticking the done checkbox must close the dialog and mark the task done at once.
		edit.taskIsDone.performClick();
		assertTrue(edit.isFinishing());
		assertTrue(tasks().get(0).isDone);

		edit = editor(tap(R.id.item_click_area, 0));
		// With notes expansion on, delete stays hidden until the comment gets focus; focus then
		// makes the window full height and shows delete.
		assertEquals(View.GONE, edit.deleteTask.getVisibility());
		edit.comment.requestFocus();
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, edit.getWindow().getAttributes().height);
		assertEquals(View.VISIBLE, edit.deleteTask.getVisibility());
		edit.deleteTask.performClick();
		assertTrue(edit.isFinishing());
		assertEquals(0, tasks().size());
	}

	@Test
	public void prioritySliderStops() throws Exception
	{
		placeWidget(false, false);
		addTasks("Urgent", 10);
		final TaskEditDialogActivity edit = editor(tap(R.id.item_click_area, 0));
		// The slider runs 0 to 60, and a task with priority 10 opens at 60.
		assertEquals(60, edit.taskPrio.getMax());
		assertEquals(60, edit.taskPrio.getProgress());
		// Label boundaries: 14 reads low, 15 and 44 read normal, 45 reads high, 0 reads low;
		// saving at 0 stores priority -10.
		final int[][] stops = { { 14, R.string.priority_low }, { 15, R.string.priority_normal }, { 44, R.string.priority_normal },
				{ 45, R.string.priority_high }, { 0, R.string.priority_low } };
		for (final int[] stop : stops)
		{
			edit.taskPrio.setProgress(stop[0]);
			assertEquals(edit.getString(stop[1]), edit.taskPrioLabel.getText().toString());
		}
		edit.findViewById(R.id.dialog_button_positive).performClick();
		assertEquals(-10, tasks().get(0).prio);
	}

	@Test
	public void doneMarkerTogglesTheTaskAndSetsDoneTimeOnce() throws Exception
	{
		placeWidget(false, false);
		addTasks("Walk", 0);
		// On a static row the done marker starts no activity, marks the task done and sets
		// doneTime, and the row stays because removeOnTick is off.
		assertNull(tap(R.id.done_left, 0));
		final long doneTime = tasks().get(0).doneTime;
		assertTrue(tasks().get(0).isDone && doneTime > 0);
		assertEquals("Walk", rowTitle(0));

		// a scrollable row: the list's template intent filled in with the row's done-marker extras
		final Intent done = shadowOf(MooglyService.createPendingIntent("MooglyService.ACTION_ITEM_CLICKED")).getSavedIntent();
		// The extras stand for one row's done-marker press, and running the intent twice must
		// toggle done off and back on.
		done.putExtra("extra_item_id", tasks().get(0)._id).putExtra("extra_widget_id", widgetId).putExtra("extra_done_pressed", true);
		ServiceRunner.run(done);
		assertFalse(tasks().get(0).isDone);
		ServiceRunner.run(done);
		assertTrue(tasks().get(0).isDone);
		// doneTime must keep its first value when the task is ticked again.
		assertEquals(doneTime, tasks().get(0).doneTime);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a click naming no stored task changes nothing
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_ITEM_DONE_CLICKED", widgetId, 999, -1));
		assertEquals(1, tasks().size());
		assertTrue(tasks().get(0).isDone);
	}

	@Test
	public void removeOnTickDeletesTickedTasks() throws Exception
	{
		placeWidget(true, false);
		// "Gone" (priority 0) sorts above "Stays" (-10), so ticking row 0 with removeOnTick on
		// must delete Gone and leave Stays on top.
		addTasks("Gone", 0, "Stays", -10);
		tap(R.id.done_left, 0);
		assertEquals(1, tasks().size());
		assertEquals("Stays", rowTitle(0));
	}

	@Test
	public void deleteDialogDeletesTheCheckedTasks() throws Exception
	{
		placeWidget(false, false);
		addTasks("Low", -10, "High", 10, "Normal", 0);
		final Intent intent = tap(R.id.btn_delete, -1);
		assertEquals(TaskDeleteDialog.class.getName(), intent.getComponent().getClassName());
		final TaskDeleteDialog dialog = Robolectric.buildActivity(TaskDeleteDialog.class, intent).setup().get();
		// The dialog lists tasks by priority, highest first.
		final String[] order = { "High", "Normal", "Low" };
		for (int i = 0; i < 3; i++)
			assertEquals(order[i], ((RawTask) dialog.taskView.getAdapter().getItem(i)).title);
		// Clicks on positions 0, 2 and 2 toggle row 2 twice, so only row 0 ends checked.
		for (final int position : new int[] { 0, 2, 2 })
			dialog.taskView.performItemClick(null, position, position);
		for (int i = 0; i < 3; i++)
			assertEquals(i == 0, StateSet.stateSetMatches(new int[] { android.R.attr.state_checked },
					((ImageView) dialog.taskView.getAdapter().getView(i, null, dialog.taskView).findViewById(R.id.icon)).getDrawableState()));

		// A long press on row 1 must be consumed and open the editor for "Normal".
		assertTrue(dialog.taskView.getOnItemLongClickListener().onItemLongClick(dialog.taskView, null, 1, 1));
		assertEquals("Normal", editor(shadowOf(dialog).getNextStartedActivity()).editText.getText().toString());

		// Confirming deletes only the checked task, High, leaving two tasks with Normal on top.
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		assertTrue(dialog.isFinishing());
		ServiceRunner.runStartedServices();
		assertEquals(2, tasks().size());
		assertEquals("Normal", rowTitle(0));

		for (final RawTask task : tasks())
			task.delete();
		// With no tasks left, the delete dialog must finish as soon as it opens.
		final TaskDeleteDialog empty = Robolectric.buildActivity(TaskDeleteDialog.class, tap(R.id.btn_delete, -1)).setup().get();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void liteLimitShowsTheLiteDialogAndAddsNothing() throws Exception
	{
		placeWidget(false, false);
		// Eight stored tasks reach the lite limit, so a ninth new task is refused.
		addTasks("1", 0, "2", 0, "3", 0, "4", 0, "5", 0, "6", 0, "7", 0, "8", 0);
		final TaskEditDialogActivity edit = editor(tap(R.id.btn_new, -1));
		final android.app.AlertDialog lite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lite.isShowing());
		assertEquals(edit.getString(R.string.title_lite_error), shadowOf(lite).getTitle().toString());
		assertEquals(edit.getString(R.string.moogly_pro), lite.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button must close the lite dialog and the editor without adding a task.
		lite.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(edit.isFinishing());
		assertEquals(8, tasks().size());

		final TaskEditDialogActivity again = editor(tap(R.id.btn_new, -1));
		// The positive button must open the market URL and still add nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertEquals(again.getString(R.string.mktUrl), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertEquals(8, tasks().size());
	}

	@Test
	public void testAlertDialogShowsItsPartsAndToasts()
	{
		final TestAlertDialog dialog = Robolectric.buildActivity(TestAlertDialog.class).setup().get();
		assertEquals("My cool title", ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString());
		assertEquals("Here goes some message", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertEquals("Hello test", dialog.text.getText().toString());
		assertEquals("Type text here", dialog.editText.getHint().toString());
		dialog.editText.setText("abc");
		dialog.findViewById(R.id.dialog_button_positive).performClick();
		// -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, so each
		// toast names the button pressed and the current text.
		assertEquals("Button -1 clicked, text now abc", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.dialog_button_negative).performClick();
		assertEquals("Button -2 clicked, text now abc", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
	}
}

/*
 * Drives the task-list picker screen under Robolectric against three freshly stored lists. The
 * tests check which rows it shows, which row is marked checked, what result it hands back to its
 * caller, and how the add, rename and delete dialogs change both the rows and the data source. The
 * setup method starts a fresh process before each test, so these three lists and their ids are the
 * only stored lists. The helpers read the visible rows as one compact string and drive whichever
 * dialog was shown last. They flush the main looper after each action so the list has redrawn
 * before any assertion reads it.
 */
package fennevio.apps.moogly.ui;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The task lists screen: pick, add, rename, delete, recreate; three stored lists. */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest
{
	/**
	 * Ids returned by save for the three lists, in creation order; tests use them to open the
	 * screen with a list preselected and to check the id the screen hands back.
	 */
	private final int[] ids = new int[3];

	@Before
	public void storeLists()
	{
		FreshProcess.start();
		for (int i = 0; i < 3; i++)
		{
			// Passing -1 gives a list that save stores as a new entry, as the three distinct ids
			// and the later count of four lists after an add show.
			final RawTaskList list = DataSourceHolder.getDataSource().getTaskList(-1);
			list.name = "List " + i;
			ids[i] = list.save();
		}
	}

	private static TaskListsActivity open(final Intent intent)
	{
		return Robolectric.buildActivity(TaskListsActivity.class, intent).setup().get();
	}

	/** The rows as shown, a checked row marked with '*'. */
	private static String rows(final TaskListsActivity screen)
	{
		// Running pending and slightly delayed main-thread work first makes the ListView's
		// children match the latest data; reading them straight after a dialog could see old rows.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		final ListView lv = screen.getListView();
		final ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++)
		{
			// A row counts as checked when its icon drawable's state holds state_checked, and its
			// caption then gets a '*' suffix, so three rows with the second checked read "[List 0,
			// List 1*, List 2]".
			final int[] state = ((ImageView) lv.getChildAt(i).findViewById(R.id.icon)).getDrawable().getState();
			final boolean checked = Arrays.stream(state).anyMatch(s -> s == android.R.attr.state_checked);
			rows.add(((TextView) lv.getChildAt(i).findViewById(R.id.caption)).getText() + (checked ? "*" : ""));
		}
		return rows.toString();
	}

	private static AlertDialog dialog()
	{
		// The context menu and the name editor both appear as the latest AlertDialog, which is why
		// the helpers below always read this one.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Long-presses a row and picks an item of its context menu. */
	private static void contextMenu(final TaskListsActivity screen, final int row, final int item)
	{
		// The long press shows the row's context menu as a dialog whose items are picked by
		// position; the tests use item 0 to edit and item 1 to delete.
		screen.getListView().getChildAt(row).performLongClick();
		shadowOf(dialog().getListView()).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enterName(final String name)
	{
		((EditText) dialog().findViewById(R.id.edit_text)).setText(name);
		// The name is committed only through the positive button; idling afterwards lets the save
		// and the list refresh finish before the caller checks them.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void configurationScreenPicksAListAndCancelOrBackReturnsCanceled()
	{
		// Opens the configuration screen as a home screen would for widget 5, so that its list
		// preference launches this picker for a result.
		final MooglyWidgetConfigurationActivity config = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup().get();
		config.prefList.getOnPreferenceClickListener().onPreferenceClick(config.prefList);
		ShadowActivity.IntentForResult started = shadowOf(config).getNextStartedActivityForResult();
		TaskListsActivity screen = open(started.intent);
		assertEquals("[List 0, List 1, List 2]", rows(screen));

		// Picking row 1 must finish the picker with RESULT_OK and the id of "List 1" under
		// "list_id"; passing that result back to the configuration screen must update its summary.
		shadowOf(screen.getListView()).performItemClick(1);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(ids[1], shadowOf(screen).getResultIntent().getIntExtra("list_id", -1));
		shadowOf(config).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertTrue(config.prefList.getSummary().toString().contains("List 1"));

		// opened again, the chosen list is the checked one
		config.prefList.getOnPreferenceClickListener().onPreferenceClick(config.prefList);
		started = shadowOf(config).getNextStartedActivityForResult();
		screen = open(started.intent);
		assertEquals("[List 0, List 1*, List 2]", rows(screen));
		// Cancel and, below, a back press on a second opening with the same intent must both
		// finish with RESULT_CANCELED.
		screen.findViewById(R.id.btn_cancel).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		screen = open(started.intent);
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void addStoresANewListAndShowsIt()
	{
		// createIntent(ids[1]) preselects List 1, which is why the rows after the add show it
		// starred while Groceries is appended unstarred at the end.
		final TaskListsActivity screen = open(TaskListsActivity.createIntent(ids[1]));
		screen.findViewById(R.id.btn_add).performClick();
		// The dialog for a new list opens with an empty name field.
		assertEquals("", ((EditText) dialog().findViewById(R.id.edit_text)).getText().toString());
		enterName("Groceries");

		assertFalse(dialog().isShowing());
		assertEquals("[List 0, List 1*, List 2, Groceries]", rows(screen));
		// Four stored lists with Groceries last shows the add saved a new list after the existing
		// three.
		final ArrayList<RawTaskList> stored = DataSourceHolder.getDataSource().getTaskLists();
		assertEquals(4, stored.size());
		assertEquals("Groceries", stored.get(3).name);
	}

	@Test
	public void contextMenuEditRenamesAndDeleteRemovesAList()
	{
		final TaskListsActivity screen = open(TaskListsActivity.createIntent(ids[1]));
		contextMenu(screen, 2, 0);
		// Editing row 2 opens the same name dialog, prefilled with that list's current name.
		assertEquals("List 2", ((EditText) dialog().findViewById(R.id.edit_text)).getText().toString());
		enterName("Renamed");
		assertEquals("Renamed", DataSourceHolder.getDataSource().getTaskList(ids[2]).name);
		assertTrue(rows(screen).contains("Renamed"));

		contextMenu(screen, 0, 1);
		// Looked up by id, the deleted list is still returned but flagged as deleted, while
		// getTaskLists no longer counts it and the screen drops its row.
		assertTrue(DataSourceHolder.getDataSource().getTaskList(ids[0]).isDeleted());
		assertEquals(2, DataSourceHolder.getDataSource().getTaskLists().size());
		assertFalse(rows(screen).contains("List 0"));
		assertEquals(2, screen.getListView().getCount());
	}

	@Test
	public void recreatingKeepsTheSelectedList()
	{
		final ActivityController<TaskListsActivity> controller = Robolectric
				.buildActivity(TaskListsActivity.class, TaskListsActivity.createIntent(ids[2])).setup();
		// recreate destroys and rebuilds the activity; the checked row must come back from the
		// intent or the saved state.
		controller.recreate();
		assertEquals("[List 0, List 1, List 2*]", rows(controller.get()));
	}
}

/*
 * Checks what the 4x4 widget shows and which commands its views send, for static rows and for a
 * scrollable collection, and which refresh commands redraw which widget. Each test stores a list
 * and its tasks, places a widget with default settings and changes some of them, then renders
 * through the provider's update or a service command. The views are read back from Robolectric's
 * widget manager shadow. Robolectric records drawables by resource id and bitmap fills in a
 * description, and the helpers at the end turn those into comparable values. Commands started by
 * clicks are read in order from the application's started-service queue.
 */
package fennevio.apps.moogly.svc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.android.internal.appwidget.IAppWidgetService;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import fennevio.apps.moogly.widgets.SettingDescriptor;
import fennevio.apps.moogly.widgets.WidgetSettings;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import unnamed.LinedThemeRenderer;

/** The widgets render their list (static rows or a collection) and refresh by list and by widget id. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRenderTest
{
	private final AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * The shadow creates widgets and hands back the latest views applied to each one.
	 */
	private final ShadowAppWidgetManager home = shadowOf(manager);

	@Test
	public void staticWidgetListsTasksByPriorityWithColoursAndPadding() throws Exception
	{
		final int listId = newList();
		task(listId, "plain", 0, false, "note");
		task(listId, "urgent", 10, false, null);
		task(listId, "later", -10, false, "");
		task(listId, "bought", 0, true, null);
		task(listId, "call", 10, false, null);
		final WidgetSettings ws = place(listId);
		// Seven lines for five tasks gives two padding rows.
		ws.linesPerPage = 7;
		ws.textColor = 0xFF101010;
		ws.textColorPrioHi = 0xFFAA0000;
		ws.textColorPrioLow = 0xFF00AA00;
		ws.backgroundColor = 0xFFABCDEF;
		// The theme's four colour settings: from the assertions below, they are the done-text
		// colour, the vertical separator, the horizontal line and the border.
		final SettingDescriptor[] colours = new LinedThemeRenderer().getSettingDescriptors();
		ws.setIntProperty(colours[0], 0xFF0000AA);
		ws.setIntProperty(colours[1], 0xFF778899);
		ws.setIntProperty(colours[2], 0xFF445566);
		ws.setIntProperty(colours[3], 0xFF112233);
		ws.save();
		homeScreenUpdate(ws.widgetId);

		final View root = home.getViewFor(ws.widgetId);
		final ViewGroup rows = root.findViewById(R.id.list);
		assertEquals(7, rows.getChildCount());
		// High priority comes first, in stored order, and low priority comes last. The non-empty
		// note on "plain" adds " *", while the empty note on "later" adds nothing. The last two
		// rows are padding.
		final String[] titles = { "urgent", "call", "plain *", "bought", "later", "", "" };
		// The high and low colours come from the priority settings, and the done row takes the
		// first theme colour. Padding rows have no colour to check, so the loop checks only the
		// first five.
		final int[] textColours = { 0xFFAA0000, 0xFFAA0000, 0xFF101010, 0xFF0000AA, 0xFF00AA00 };
		for (int i = 0; i < 7; i++)
		{
			final TextView title = rows.getChildAt(i).findViewById(R.id.item_title);
			assertEquals(titles[i], title.getText().toString());
			if (i < 5)
				assertEquals(titles[i], textColours[i], title.getCurrentTextColor());
			// Only task rows have a click area, while every row, padding included, has the
			// horizontal line.
			assertEquals(i < 5, rows.getChildAt(i).findViewById(R.id.item_click_area) != null);
			assertEquals(0xFF445566, colour(rows.getChildAt(i).findViewById(R.id.horizontal_line)));
		}
		final View done = rows.getChildAt(3);
		assertEquals(1, struckSpans(done));
		assertEquals(0, struckSpans(rows.getChildAt(2)));
		assertEquals(R.drawable.check_on, res(done.findViewById(R.id.done_left)));
		assertEquals(R.drawable.check_off, res(rows.getChildAt(0).findViewById(R.id.done_left)));
		assertEquals(0xFF778899, colour(done.findViewById(R.id.separator_ltr_1)));
		// In left-to-right layout, the done row uses the left-hand views, and its right indent is
		// hidden.
		assertEquals(View.GONE, done.findViewById(R.id.indent_right).getVisibility());
		assertEquals(0xFFABCDEF, colour(root.findViewById(R.id.background)));
		assertEquals(0xFF112233, colour(root.findViewById(R.id.border_top)));
	}

	@Test
	public void staticWidgetButtonsCarryCommandsAndLightsOutReturnsAfterTheDelayedPass() throws Exception
	{
		final int listId = newList();
		final int taskId = task(listId, "milk", 0, false, null);
		final WidgetSettings ws = place(listId);
		ws.btnTransparencyIdx = 1;
		ws.lightsOutMode = true;
		ws.save();
		homeScreenUpdate(ws.widgetId);

		View root = home.getViewFor(ws.widgetId);
		// Lights-out mode draws the buttons with the lights-out image until a header press.
		assertEquals(R.drawable.btn_lights_out, res(root.findViewById(R.id.btn_delete)));
		final View row = ((ViewGroup) root.findViewById(R.id.list)).getChildAt(0);
		final int[] ids = { R.id.btn_new, R.id.btn_delete, R.id.btn_settings, R.id.header };
		final String[] actions = { "ACTION_NEW_ITEM", "ACTION_DELETE_ITEMS", "ACTION_CONFIGURE_WIDGET", "VIEW_CLICKED" };
		for (int i = 0; i < ids.length; i++)
		{
			// Each click starts one command, read back in the order it was started, and each
			// command carries the widget id.
			assertTrue(root.findViewById(ids[i]).performClick());
			final Intent command = nextCommand();
			assertEquals("MooglyService." + actions[i], command.getAction());
			assertEquals(ws.widgetId, command.getIntExtra("extra_widget_id", 0));
		}
		row.findViewById(R.id.item_click_area).performClick();
		assertEquals("MooglyService.ACTION_ITEM_CLICKED", nextCommand().getAction());
		row.findViewById(R.id.done_left).performClick();
		final Intent doneClick = nextCommand();
		assertEquals("MooglyService.ACTION_ITEM_DONE_CLICKED", doneClick.getAction());
		// The tick's command carries the clicked task's id.
		assertEquals(taskId, doneClick.getIntExtra("extra_item_id", 0));

		// a header press lights the buttons up in the chosen transparency; the delayed pass puts lights-out back
		final MooglyService service = Robolectric.buildService(MooglyService.class,
				MooglyService.createCommandIntent("MooglyService.VIEW_CLICKED", ws.widgetId, -1, -1)).create().startCommand(0, 1).get();
		// The service is built directly rather than through ServiceRunner.run, so the delayed pass
		// has not run yet when the semi-transparent image is checked.
		ServiceRunner.awaitIdle(service);
		root = home.getViewFor(ws.widgetId);
		assertEquals(R.drawable.btn_new_semi, res(root.findViewById(R.id.btn_new)));
		// Advancing the main looper 3 seconds fires the delayed pass, which queues more executor
		// work, so the test waits again.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		ServiceRunner.awaitIdle(service);
		assertEquals(R.drawable.btn_lights_out, res(home.getViewFor(ws.widgetId).findViewById(R.id.btn_new)));
	}

	@Test
	public void rtlUsesRightHandViewsAndHideDoneWithSpacesInsteadOfIndent() throws Exception
	{
		final int listId = newList();
		task(listId, "open", 0, false, null);
		task(listId, "closed", 0, true, null);
		final WidgetSettings ws = place(listId);
		ws.rtl = true;
		ws.save();
		homeScreenUpdate(ws.widgetId);
		View row = ((ViewGroup) home.getViewFor(ws.widgetId).findViewById(R.id.list)).getChildAt(0);
		assertEquals(R.drawable.check_off, res(row.findViewById(R.id.done_right)));
		// In right-to-left layout, the tick moves to the right-hand view and the left one stays
		// empty.
		assertNull(((ImageView) row.findViewById(R.id.done_left)).getDrawable());
		assertNotNull(((ImageView) row.findViewById(R.id.separator_rtl_1)).getDrawable());
		assertEquals(View.GONE, row.findViewById(R.id.indent_left).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.indent_right).getVisibility());

		ws.hideDoneTasks = true;
		ws.showDoneTick = false;
		ws.removeIndent = true;
		ws.addSpaces = 3;
		// Zero lines per page means no padding rows, so with the done task hidden only "open" is
		// left.
		ws.linesPerPage = 0;
		ws.save();
		homeScreenUpdate(ws.widgetId);
		final ViewGroup rows = home.getViewFor(ws.widgetId).findViewById(R.id.list);
		assertEquals(1, rows.getChildCount());
		row = rows.getChildAt(0);
		assertEquals("open", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		// The three spaces go on the right-hand side in right-to-left layout.
		assertEquals("   ", ((TextView) row.findViewById(R.id.spaces_right)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.spaces_left)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.indent_right).getVisibility());
		// With the tick turned off, the right-hand tick view has no drawable.
		assertNull(((ImageView) row.findViewById(R.id.done_right)).getDrawable());
	}

	@Test
	public void collectionWidgetRowsComeFromTheRemoteViewServiceAndReloadOnDataChange() throws Exception
	{
		final int listId = newList();
		task(listId, "low", -10, false, null);
		final int high = task(listId, "high", 10, false, null);
		final WidgetSettings ws = place(listId);
		// A non-zero value here gives the scrollable collection layout instead of static rows.
		ws.scrollableICS = 1;
		ws.save();
		final List<Integer> notified = new ArrayList<>();
		// plays the system's widget service, which hears the data-changed notices
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
					// The method's second argument holds the widget ids and its third the view id,
					// and only notices for the list view are recorded. Every other call is
					// answered with false or null.
					if (method.getName().equals("notifyAppWidgetViewDataChanged") && (Integer) args[2] == R.id.list)
						notified.add(((int[]) args[1])[0]);
					return method.getReturnType() == boolean.class ? false : null;
				}));
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", ws.widgetId, -1, -1));

		final ListView list = home.getViewFor(ws.widgetId).findViewById(R.id.list);
		// The two rows come back sorted by priority, with the high one first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("high", title(list.getAdapter().getView(0, null, list)));
		assertEquals("low", title(list.getAdapter().getView(1, null, list)));

		// the launcher's side: a row from the factory the adapter intent names, clicked through the list's template
		final Intent adapterIntent = ((RemoteViewsAdapter) list.getAdapter()).getRemoteViewsServiceIntent();
		final RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(MooglyRemoteViewService.class, adapterIntent)
				.create().get().onGetViewFactory(adapterIntent);
		factory.onCreate();
		final RemoteViews rowViews = factory.getViewAt(0);
		// Marking the row as a collection child makes its clicks fill in the list's pending-intent
		// template instead of sending their own.
		rowViews.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		final View row = rowViews.apply(RuntimeEnvironment.getApplication(), list);
		list.setAdapter(new BaseAdapter()
		{
			public int getCount() { return 1; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) { return row; }
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// The list must measure and lay out the row as its child so a click can be traced back to
		// the list and the row's position.
		list.layout(0, 0, 400, 400);
		row.findViewById(R.id.item_click_area).performClick();
		row.findViewById(R.id.done_left).performClick();
		// Both clicks send ITEM_CLICKED with the high task's id, and only the tick press sets the
		// done flag.
		for (final boolean donePressed : new boolean[] { false, true })
		{
			final Intent click = nextCommand();
			assertEquals("MooglyService.ACTION_ITEM_CLICKED", click.getAction());
			assertEquals(high, click.getIntExtra("extra_item_id", 0));
			assertEquals(donePressed, click.getBooleanExtra("extra_done_pressed", false));
		}

		task(listId, "new", 0, false, null);
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, listId));
		// A refresh by list tells the widget service that this widget's list data changed.
		assertTrue(notified.contains(ws.widgetId));
		factory.onDataSetChanged();
		// After a reload, the factory sees the third task.
		assertEquals(3, factory.getCount());
	}

	@Test
	public void refreshByListRedrawsWidgetsOfThatListAndByWidgetIdRedrawsThatWidget() throws Exception
	{
		final int listId = newList();
		final int otherList = newList();
		task(listId, "one", 0, false, null);
		final WidgetSettings ws = place(listId);
		// With no padding, the row count equals the number of tasks.
		ws.linesPerPage = 0;
		ws.save();
		homeScreenUpdate(ws.widgetId);
		assertEquals(1, ((ViewGroup) home.getViewFor(ws.widgetId).findViewById(R.id.list)).getChildCount());

		task(listId, "two", 0, false, null);
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, listId));
		ViewGroup rows = home.getViewFor(ws.widgetId).findViewById(R.id.list);
		assertEquals(2, rows.getChildCount());
		assertEquals("two", title(rows.getChildAt(1)));

		task(listId, "three", 0, false, null);
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", -1, -1, otherList));
		// Refreshing a different list leaves this widget at two rows, although a third task
		// exists.
		assertEquals(2, ((ViewGroup) home.getViewFor(ws.widgetId).findViewById(R.id.list)).getChildCount());
		ServiceRunner.run(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", ws.widgetId, -1, -1));
		rows = home.getViewFor(ws.widgetId).findViewById(R.id.list);
		// Refreshing by widget id picks up the third task.
		assertEquals(3, rows.getChildCount());
		assertEquals("three", title(rows.getChildAt(2)));
	}

	/** Places one widget as the home screen does; returns its stored settings, reset to defaults, for the list. */
	private WidgetSettings place(final int listId) throws Exception
	{
		// Each update then recreates the views, so getViewFor returns the latest render.
		home.setAlwaysRecreateViewsDuringUpdate(true);
		final int widgetId = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		// Delivers the commands that placing the widget started.
		ServiceRunner.runStartedServices();
		// the data source outlives a test, so a widget id met before still has settings
		WidgetSettings ws = DataSourceHolder.getDataSource().getWidgetSettings(widgetId);
		if (ws.isNew())
			ws = (WidgetSettings) DataSourceHolder.getDataSource().getWidgetSettingsStore().getItem();
		// Copying a default object over the settings clears anything left from an earlier test.
		new WidgetSettings().copyTo(ws);
		ws.widgetId = widgetId;
		ws.listId = listId;
		return ws;
	}

	private static void homeScreenUpdate(final int widgetId) throws Exception
	{
		new MooglyWidgetProvider_4x4().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
		// A provider update is expected to start exactly one command.
		assertEquals(1, ServiceRunner.runStartedServices());
	}

	private static int newList()
	{
		final RawTaskList list = new RawTaskList();
		list.name = "Shopping";
		return list.save();
	}

	private static int task(final int listId, final String title, final int prio, final boolean done, final String note)
	{
		final RawTask task = new RawTask();
		task.listId = listId;
		task.title = title;
		task.prio = prio;
		task.isDone = done;
		task.comment = note;
		// The saved task's id is returned for tests that check item ids in commands.
		return task.save();
	}

	private static Intent nextCommand()
	{
		// Returns started intents in order and null when none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static String title(final View row)
	{
		return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
	}

	private static int struckSpans(final View row)
	{
		final Spanned title = (Spanned) ((TextView) row.findViewById(R.id.item_title)).getText();
		return title.getSpans(0, title.length(), StrikethroughSpan.class).length;
	}

	private static int res(final View image)
	{
		// The drawable's recorded resource id is compared with R.drawable constants.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** The solid colour a renderer bitmap was filled with (Robolectric records the fill in the bitmap's description). */
	private static int colour(final View image)
	{
		final String description = shadowOf(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap()).getDescription();
		// The last word of the description is the fill colour. parseInt accepts the minus sign
		// that opaque ARGB colours have as signed ints.
		return Integer.parseInt(description.substring(description.lastIndexOf(' ') + 1));
	}
}

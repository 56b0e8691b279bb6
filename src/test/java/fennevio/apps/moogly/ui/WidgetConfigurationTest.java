/*
 * Exercises the widget configuration activity end to end under Robolectric. A shadow
 * AppWidgetManager places widgets, ServiceRunner runs the services those steps start, and the
 * screen is opened either with the configure action or through the placed widget's settings
 * button. Tests check the result code and widget id returned to the host. They also compare the
 * settings object cached by DataSourceHolder with what a new DefaultDataSource reads back from the
 * database. Further tests cover themes, the list and image pickers, the licence and about dialogs,
 * the auto-remove days setting, recreation and the lite widget limit. The setup method starts a
 * fresh process before each test, so no settings, lists or widgets carry over between tests.
 */
package fennevio.apps.moogly.ui;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import fennevio.apps.moogly.PrefKeys;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.DefaultDataSource;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.svc.ServiceRunner;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_2x4;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_3x4;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x2;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x3;
import fennevio.apps.moogly.widgets.MooglyWidgetProvider_4x4;
import fennevio.apps.moogly.widgets.WidgetSettings;
import java.util.Arrays;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import tiny.lib.ui.ViewIds;
import tiny.lib.ui.preference.ColorPickerPreference;
import unnamed.WidgetUtils;

/** The widget configuration screen, opened by the home screen and by a widget's settings button. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationTest
{
	/**
	 * Shadow of the app widget manager used as the home screen: it creates widgets and returns the
	 * view each one currently shows.
	 */
	private ShadowAppWidgetManager home;

	@Before
	public void freshProcess()
	{
		FreshProcess.start();
		home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// Rebuilding the host view on every update means getViewFor later shows the whole of the
		// newest widget update.
		home.setAlwaysRecreateViewsDuringUpdate(true);
	}

	private int place() throws Exception
	{
		return place(MooglyWidgetProvider_4x4.class);
	}

	private int place(final Class<? extends AppWidgetProvider> size) throws Exception
	{
		final int id = home.createWidget(size, R.layout.widget_static);
		// Runs whatever services placing the widget started, so its first update is finished
		// before the test goes on.
		ServiceRunner.runStartedServices();
		return id;
	}

	private static MooglyWidgetConfigurationActivity configure(final int widgetId)
	{
		// Mirrors what a home screen sends when a widget is placed: the configure action with the
		// widget id as an extra.
		return Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
	}

	private int placeAndAdd() throws Exception
	{
		return placeAndAdd(MooglyWidgetProvider_4x4.class);
	}

	private int placeAndAdd(final Class<? extends AppWidgetProvider> size) throws Exception
	{
		final int id = place(size);
		final MooglyWidgetConfigurationActivity screen = configure(id);
		// static: Robolectric's host cannot apply the collection layout's adapter off a looper thread
		screen.prefScrollable.setChecked(false);
		screen.findViewById(R.id.btn_add).performClick();
		// The Add click starts the update service; running it draws the widget with the new
		// settings before the caller taps it.
		ServiceRunner.runStartedServices();
		return id;
	}

	/** Taps the placed widget's settings button; the service opens the screen. */
	private ActivityController<MooglyWidgetConfigurationActivity> openFromWidget(final int widgetId) throws Exception
	{
		// Running services that are already pending first ensures the count checked below covers
		// only what the settings click started.
		ServiceRunner.runStartedServices();
		home.getViewFor(widgetId).findViewById(R.id.btn_settings).performClick();
		// Exactly one service must run for the click, and that service starts the configuration
		// activity read below.
		assertEquals(1, ServiceRunner.runStartedServices());
		final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final ActivityController<MooglyWidgetConfigurationActivity> c = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, intent);
		shadowOf(c.get()).getNextStartedActivityForResult();
		return c.setup();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(final MooglyWidgetConfigurationActivity screen, final Preference pref)
	{
		// A preference is found by matching the adapter item itself and clicked by its position,
		// as a user would; if it has no row, the test fails naming its key.
		final ListAdapter rows = screen.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (rows.getItem(i) == pref)
			{
				screen.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		fail("no row for " + pref.getKey());
	}

	/** The settings as a new process reads them from the database. */
	private static WidgetSettings stored(final int widgetId)
	{
		// A new DefaultDataSource does not use the instance held by DataSourceHolder, so this
		// reads what was written to the database rather than cached objects.
		return new DefaultDataSource().getWidgetSettings(widgetId);
	}

	private static int result(final Activity screen, final int widgetId)
	{
		// The result intent must carry the widget id in every case, including the canceled result
		// set when the screen opens.
		assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		return shadowOf(screen).getResultCode();
	}

	@Test
	public void newWidgetAddStoresSettingsAndListCancelStoresNothing() throws Exception
	{
		final int id = place();
		MooglyWidgetConfigurationActivity screen = configure(id);
		// Before any action the result is already RESULT_CANCELED, so leaving without Add reports
		// a canceled configuration to the host.
		assertEquals(Activity.RESULT_CANCELED, result(screen, id));
		screen.prefTextSize.setValue(25);
		screen.findViewById(R.id.btn_add).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, result(screen, id));
		// Add must start the update-widgets command of MooglyService for just this widget id.
		final Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("MooglyService.ACTION_UPDATE_WIDGETS", update.getAction());
		assertEquals(id, update.getIntExtra("extra_widget_id", -1));
		assertEquals("fennevio.apps.moogly.svc.MooglyService", update.getComponent().getClassName());

		final WidgetSettings held = DataSourceHolder.getDataSource().getWidgetSettings(id);
		// The holder returns the same settings object on each call, and Add created a list named
		// "Widget " plus the widget id and linked the settings to it.
		assertSame(held, DataSourceHolder.getDataSource().getWidgetSettings(id));
		assertEquals("Widget " + id, DataSourceHolder.getDataSource().getTaskList(held.listId).name);
		final WidgetSettings reloaded = stored(id);
		// Joining id, list id and text size into one string checks all three in one assert and
		// shows every value on failure.
		assertEquals(held._id + " " + held.listId + " 25", reloaded._id + " " + reloaded.listId + " " + reloaded.textSize);

		// Cancel on a second new widget
		final int other = home.createWidget(MooglyWidgetProvider_4x4.class, R.layout.widget_static);
		screen = configure(other);
		screen.findViewById(R.id.btn_cancel).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, result(screen, other));
		// Cancel must store no settings row and create no list, so the first widget's list is
		// still the only one.
		assertTrue(stored(other).isNew());
		assertEquals(1, DataSourceHolder.getDataSource().getTaskLists().size());

		// no widget id
		screen = Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
		assertTrue(screen.isFinishing());
		// Without a widget id extra the screen finishes at once, with RESULT_CANCELED and
		// INVALID_APPWIDGET_ID in the result.
		assertEquals(Activity.RESULT_CANCELED, result(screen, AppWidgetManager.INVALID_APPWIDGET_ID));
	}

	@Test
	public void themeWritesItsColoursIntoSettingsAndPreferences() throws Exception
	{
		final int id = place();
		final MooglyWidgetConfigurationActivity screen = configure(id);
		// The theme picker offers 9 entries.
		assertEquals(9, screen.prefWidgetTheme.getEntries().length);

		tap(screen, screen.prefWidgetTheme);
		// Picking a theme item must write its colours into the colour preferences, including ones
		// found only by key, such as the done text and border colours.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		// Canary Yellow keeps its own high-priority colour
		assertEquals(colours(0xFF000000, 0xFFFCF0AD, 0xFFA00000, 0xFF444444, screen.getColor(R.color.canary_yellow_border)),
				colours(screen.prefTextColor.getColor(), screen.prefBackgroundColor.getColor(), screen.prefTextColorPrioHi.getColor(),
						colour(screen, "doneTextColor"), colour(screen, "borderColor")));

		// a theme that sets no priority colours gets them derived from its text colour
		tap(screen, screen.prefWidgetTheme);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		idle();
		// As the expected values show, the low-priority colour keeps the text colour's RGB and
		// takes alpha 0x7F, so 0xFFFFFFFF gives 0x7FFFFFFF.
		assertEquals(colours(0xFFFFFFFF, 0xECE7DE13, 0x7FFFFFFF, 0xDC000000), colours(screen.prefTextColor.getColor(),
				screen.prefTextColorPrioHi.getColor(), screen.prefTextColorPrioLow.getColor(), colour(screen, "horizontalLineColor")));

		screen.findViewById(R.id.btn_add).performClick();
		final WidgetSettings saved = stored(id);
		assertEquals(0xFFFFFFFF, saved.textColor);
		assertEquals(0x7FFFFFFF, saved.textColorPrioLow);
		// Colours without their own field are kept in the properties string as key=value, with the
		// value as a signed decimal int: 0xDC000000 appears as -603979776. The message argument
		// prints the whole string on failure.
		assertTrue(saved.properties, saved.properties.contains("horizontalLineColor=" + 0xDC000000));
	}

	private static int colour(final MooglyWidgetConfigurationActivity screen, final String key)
	{
		return ((ColorPickerPreference) screen.findPreference(key)).getColor();
	}

	/**
	 * Each ARGB int is written as unsigned hex followed by a space, so 0xFF000000 becomes
	 * "ff000000 " and a failed assert shows which colour differs.
	 */
	private static String colours(final int... argb)
	{
		final StringBuilder sb = new StringBuilder();
		for (final int c : argb)
			sb.append(Integer.toHexString(c)).append(' ');
		return sb.toString();
	}

	@Test
	public void placedWidgetShowsStoredValuesAndSaveAndBackStoreChanges() throws Exception
	{
		final int id = placeAndAdd();
		final WidgetSettings ws = DataSourceHolder.getDataSource().getWidgetSettings(id);
		// Changing the stored settings directly and saving them makes the screen show loaded
		// values rather than defaults; verticalLineColor is set through a ColorSetting key.
		ws.textSize = 31; ws.textColor = 0xFF112233; ws.backgroundColor = 0x80445566; ws.linesPerPage = 14;
		ws.showDoneTick = false; ws.rtl = true; ws.scrollableICS = 0; ws.hideDoneTasks = true; ws.lightsOutMode = true;
		ws.btnTransparencyIdx = 0;
		ws.setIntProperty(new unnamed.ColorSetting("verticalLineColor", 0, 0, 0), 0xFF00FF00);
		ws.save();

		MooglyWidgetConfigurationActivity screen = openFromWidget(id).get();
		// Opened from a placed widget, the Add button reads Save.
		assertEquals(getString(R.string.btn_save), ((Button) screen.findViewById(R.id.btn_add)).getText().toString());
		assertEquals(colours(0xFF112233, 0x80445566, 0xFF00FF00), colours(screen.prefTextColor.getColor(),
				screen.prefBackgroundColor.getColor(), colour(screen, "verticalLineColor")));
		// Values in order: text size, lines per page, done tick, RTL, scrollable, hide done tasks,
		// lights out, button transparency index.
		assertEquals("31 14 false true false true true 0", screen.prefTextSize.getValue() + " " + screen.prefLineCount.getValue() + " "
				+ screen.prefShowDoneTick.isChecked() + " " + screen.prefRTL.isChecked() + " " + screen.prefScrollable.isChecked() + " "
				+ screen.prefHideDoneTasks.isChecked() + " " + screen.prefLightsOut.isChecked() + " " + screen.prefButtonsTransparency.getValue());

		screen.prefTextSize.setValue(18);
		// The list preference's index 2 must be stored as btnTransparencyIdx 2.
		screen.prefButtonsTransparency.setValueIndex(2);
		screen.findViewById(R.id.btn_add).performClick();
		assertEquals(Activity.RESULT_OK, result(screen, id));
		assertEquals(18 + " " + 2, stored(id).textSize + " " + stored(id).btnTransparencyIdx);

		screen = openFromWidget(id).get();
		screen.prefRTL.setChecked(false);
		// A back press must store edits too, as the false RTL flag read back from the database
		// shows.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertFalse(stored(id).rtl);
		// saved in place: the widget keeps one settings row
		int rows = 0;
		// The store's reader yields every stored settings row as an Object, so each is cast and
		// filtered by widget id.
		for (final Object o : new DefaultDataSource().getWidgetSettingsStore().getReader())
			if (((WidgetSettings) o).widgetId == id)
				rows++;
		assertEquals(1, rows);
	}

	@Test
	public void listPreferencePicksListAndBackgroundImageTogglesUri() throws Exception
	{
		final int id = placeAndAdd();
		final RawTaskList groceries = DataSourceHolder.getDataSource().getTaskList(-1);
		groceries.name = "Groceries";
		groceries.save();
		final MooglyWidgetConfigurationActivity screen = openFromWidget(id).get();
		// The summary starts by naming the list that Add created for this widget.
		assertEquals(getString(R.string.widget_list_summary, "Widget " + id), screen.prefList.getSummary());

		tap(screen, screen.prefList);
		final ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The picker is opened with the widget's current list id, so that list shows as checked.
		assertEquals(DataSourceHolder.getDataSource().getWidgetSettings(id).listId, pick.intent.getIntExtra("list_id", -1));
		final TaskListsActivity lists = Robolectric.buildActivity(TaskListsActivity.class, pick.intent).setup().get();
		// With the widget's own list first and Groceries second, row 1 picks Groceries, as the
		// summary check confirms.
		lists.getListView().performItemClick(null, 1, 1);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(lists).getResultCode(), shadowOf(lists).getResultIntent());
		assertEquals(getString(R.string.widget_list_summary, "Groceries"), screen.prefList.getSummary());

		// a list deleted meanwhile is named by the default name
		groceries.delete();
		// A result naming a deleted list must make the summary fall back to the default list name.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("list_id", groceries._id));
		assertEquals(getString(R.string.widget_list_summary, getString(R.string.default_list_name)), screen.prefList.getSummary());

		// With no image set, the first tap must start an ACTION_PICK request; a returned URI then
		// shows the selected toast.
		tap(screen, screen.prefBackgroundImageUri);
		final ShadowActivity.IntentForResult image = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, image.intent.getAction());
		shadowOf(screen).receiveResult(image.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		assertEquals(getString(R.string.background_image_selected), ShadowToast.getTextOfLatestToast());
		// With an image set, the tap clears it, shows a toast and starts no picker.
		tap(screen, screen.prefBackgroundImageUri);
		assertEquals(getString(R.string.background_image_cleared), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		// A third tap picks again; the reply reuses the earlier request intent, and Save must
		// store the newer URI.
		tap(screen, screen.prefBackgroundImageUri);
		shadowOf(screen).receiveResult(image.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/8")));
		screen.findViewById(R.id.btn_add).performClick();
		assertEquals("content://media/8", stored(id).backgroundUri);
	}

	@Test
	public void licenceAndAboutDialogsShowTheirText() throws Exception
	{
		final MooglyWidgetConfigurationActivity screen = configure(place());
		tap(screen, screen.prefLicense);
		// The \A delimiter makes the Scanner return the whole raw resource as one token; the
		// dialog must show its HTML rendered as plain text.
		final String licence = new Scanner(screen.getResources().openRawResource(R.raw.moogly_license), "UTF-8").useDelimiter("\\A").next();
		assertEquals(Html.fromHtml(licence).toString(), dialogText());
		tap(screen, screen.prefAbout);
		// The about text joins a fixed prefix, the app name and the installed version name.
		assertEquals("Example Apps " + getString(R.string.app_name) + " "
				+ screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName, dialogText());
	}

	private static String dialogText()
	{
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_dialog_text)).getText().toString();
	}

	@Test
	public void deleteDoneTasksSliderKeepsDaysUnderServiceKey() throws Exception
	{
		final int id = place();
		final MooglyWidgetConfigurationActivity screen = configure(id);
		tap(screen, screen.prefDeleteDoneTasksAfter);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(ViewIds.labelValueEdit)).setText("3");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The days are kept in the "moogly" shared preferences under AUTO_REMOVE_DAYS, and a new
		// screen for the same widget must read them back.
		assertEquals(3, screen.getSharedPreferences("moogly", Context.MODE_PRIVATE).getInt(PrefKeys.AUTO_REMOVE_DAYS, -1));
		assertEquals(3, configure(id).prefDeleteDoneTasksAfter.getValue());
	}

	@Test
	public void recreatedScreenKeepsUnsavedEdits() throws Exception
	{
		final int id = placeAndAdd();
		final ActivityController<MooglyWidgetConfigurationActivity> c = openFromWidget(id);
		// An unsaved edit must survive recreation, and a colour changed afterwards must be saved
		// with it.
		c.get().prefTextSize.setValue(33);
		final MooglyWidgetConfigurationActivity screen = c.recreate().get();
		assertEquals(33, screen.prefTextSize.getValue());
		screen.prefTextColor.setColor(0xFF123456);
		screen.findViewById(R.id.btn_add).performClick();
		assertEquals("33 " + 0xFF123456, stored(id).textSize + " " + stored(id).textColor);
		// the widget is redrawn from the store's settings
		assertEquals(0xFF123456, DataSourceHolder.getDataSource().getWidgetSettings(id).textColor);
	}

	@Test
	public void liteOffersFullVersionWhenSecondWidgetIsPlaced() throws Exception
	{
		placeAndAdd(MooglyWidgetProvider_3x3.class);
		// The first widget is placed and configured without any lite dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		final int second = place(MooglyWidgetProvider_4x3.class);
		MooglyWidgetConfigurationActivity screen = configure(second);
		// Configuring a second widget must show a non-cancelable dialog with the lite limit
		// message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(getString(R.string.lite_limit_message), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// The positive button must finish with RESULT_CANCELED and open the market URL.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, result(screen, second));
		assertEquals(Uri.parse(getString(R.string.mktUrl)), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

		screen = configure(second);
		// The negative button must finish the screen without starting another activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// every size counts towards the limit
		for (final Class<? extends AppWidgetProvider> size : Arrays.asList(MooglyWidgetProvider_2x2.class, MooglyWidgetProvider_2x3.class,
				MooglyWidgetProvider_2x4.class, MooglyWidgetProvider_3x2.class, MooglyWidgetProvider_3x4.class, MooglyWidgetProvider_4x2.class,
				MooglyWidgetProvider_4x4.class))
			place(size);
		// One 3x3, one 4x3 and seven other sizes make 9 widgets counted.
		assertEquals(9, WidgetUtils.countWidgets(RuntimeEnvironment.getApplication()));
	}

	private static String getString(final int id, final Object... args)
	{
		// Formats the string resource with the given arguments through the application context.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}

/*
 * A configuration screen for a home-screen widget. onCreate builds State (widget id, whether the
 * widget already exists, its WidgetSettings) or restores it from the saved bundle, then marks the
 * result canceled, sets preference ranges and adds preferences and theme entries supplied by the
 * renderer. loadPreferences copies the settings into the preference widgets, and savePreferences
 * copies the widget values back. saveAndFinish persists the settings, asks MooglyService to redraw
 * the widget and returns RESULT_OK. Renderer preferences, the list choice and the background image
 * write into the settings as soon as they change.
 */
package fennevio.apps.moogly.ui;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.svc.MooglyService;
import fennevio.apps.moogly.widgets.SettingDescriptor;
import fennevio.apps.moogly.widgets.Updater;
import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.WidgetRenderers;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.HashMap;

import tiny.lib.misc.app.ExPreferenceActivity;
import tiny.lib.misc.preference.CustomDialogPreference;
import tiny.lib.misc.preference.DialogBinder;
import tiny.lib.misc.utils.IntentUtils;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.VersionUtils;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbEntity;
import tiny.lib.sorm.EntityQueries;
import tiny.lib.ui.preference.ColorPickerPreference;
import tiny.lib.ui.preference.SliderPreference;

import unnamed.ClassOptions;
import unnamed.ComponentInfo;
import unnamed.FieldSetting;
import unnamed.PreferenceRef;
import unnamed.Titled;
import unnamed.WidgetUtils;

@ComponentInfo(name = "R.xml.moogly_widget_preferences", prefsName = "moogly")
@Titled(title = "R.layout.widget_configurator_activity")
public class MooglyWidgetConfigurationActivity extends ExPreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener, DialogBinder
{
	// launchers known to support scrollable widgets
	private static final String	LAUNCHER_PACKAGES[]	= { "org.adw.launcher", "org.adw.launcher2", "org.adw.launcher_donut",
			"org.adwfreak.launcher", "com.gau.go.launcherex", "com.android.launcher"	};

	@FieldSetting(key = "R.id.btn_add")
	Button								btAddWidget;

	@FieldSetting(key = "R.id.btn_cancel")
	Button								btCancel;

	@PreferenceRef(key = "R.string.cfg_background_color")
	ColorPickerPreference				prefBackgroundColor;

	@PreferenceRef(key = "R.string.cfg_add_spaces_before_task")
	SliderPreference					prefAddSpaces;

	@PreferenceRef(key = "R.string.cfg_auto_capitalize")
	CheckBoxPreference					prefAutoCapitalize;

	@PreferenceRef(key = "R.string.cfg_buttons_transparency")
	ListPreference						prefButtonsTransparency;

	@PreferenceRef(key = "R.string.cfg_category_appearance")
	PreferenceCategory					prefCatAppearance;

	@PreferenceRef(key = "R.string.cfg_expand_on_notes_focus")
	CheckBoxPreference					prefExpandOnNotesFocus;

	@PreferenceRef(key = "R.string.cfg_license")
	CustomDialogPreference				prefLicense;

	@PreferenceRef(key = "R.string.cfg_lines_count")
	SliderPreference					prefLineCount;

	@PreferenceRef(key = "R.string.cfg_rtl")
	CheckBoxPreference					prefRTL;

	@PreferenceRef(key = "R.string.cfg_about")
	CustomDialogPreference				prefAbout;

	/**
	 * A click clears an existing background image, or opens the image picker when none is set.
	 */
	@PreferenceRef(key = "R.string.cfg_background_image", clickable = true)
	Preference							prefBackgroundImageUri;

	@PreferenceRef(key = "R.string.cfg_delete_done_tasks_after")
	SliderPreference					prefDeleteDoneTasksAfter;

	@PreferenceRef(key = "R.string.cfg_hide_done_tasks")
	CheckBoxPreference					prefHideDoneTasks;

	@PreferenceRef(key = "R.string.cfg_text_size")
	SliderPreference					prefTextSize;

	@PreferenceRef(key = "R.string.cfg_remove_indent")
	CheckBoxPreference					prefRemoveIndent;

	@PreferenceRef(key = "R.string.cfg_remove_when_done")
	CheckBoxPreference					prefRemoveWhenDone;

	@PreferenceRef(key = "R.string.cfg_scrollable")
	CheckBoxPreference					prefScrollable;

	@PreferenceRef(key = "R.string.cfg_remove_on_tick")
	CheckBoxPreference					prefRemoveOnTick;

	@PreferenceRef(key = "R.string.cfg_show_done_tick")
	CheckBoxPreference					prefShowDoneTick;

	@PreferenceRef(key = "R.string.cfg_text_color")
	ColorPickerPreference				prefTextColor;

	@PreferenceRef(key = "R.string.cfg_text_color_prio_high")
	ColorPickerPreference				prefTextColorPrioHi;

	@PreferenceRef(key = "R.string.cfg_text_color_prio_low")
	ColorPickerPreference				prefTextColorPrioLow;

	@PreferenceRef(key = "R.string.cfg_widget_theme")
	ListPreference						prefWidgetTheme;

	@PreferenceRef(key = "R.string.cfg_lights_out")
	CheckBoxPreference					prefLightsOut;

	@PreferenceRef(key = "R.string.cfg_show_asterisk_when_note")
	CheckBoxPreference					prefShowAsterisk;

	/**
	 * A click opens the task list picker, and its result sets settings.listId.
	 */
	@PreferenceRef(key = "R.string.cfg_widget_list", clickable = true)
	Preference							prefList;

	/**
	 * Chosen in onCreate from settings.widgetImplId. It supplies the setting descriptors and the
	 * theme updaters.
	 */
	private WidgetRenderer				renderer;
	/**
	 * The only data carried across recreation. settings is the object that every edit writes into.
	 */
	private State						state;
	/**
	 * Maps each updater's title (the theme list's entry value) to its Updater, which is cast back
	 * when a theme is picked.
	 */
	private HashMap						themeByName			= new HashMap();
	/**
	 * Maps each renderer-created Preference to its SettingDescriptor. It is used to bind values in
	 * loadPreferences and to apply changes in onPreferenceChange.
	 */
	private HashMap						preferenceDescriptors	= new HashMap();

	/**
	 * The widget id goes both into an extra and into the data URI, e.g. "widgetId=7".
	 * Intent.filterEquals ignores extras, so the URI keeps intents for different widgets from
	 * comparing equal.
	 */
	public static Intent createIntent(final int widgetId)
	{
		final Intent intent = IntentUtils.createIntent(MooglyWidgetConfigurationActivity.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.setData(Uri.parse("widgetId=" + widgetId));
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A lite package with more than one widget gets a dialog that cannot be cancelled.
		// onCreate still continues after it is shown.
		if (getPackageName().contains("lite") && WidgetUtils.countWidgets(this) > 1) {
			final WidgetConfigClickListener listener = new WidgetConfigClickListener(this);
			new android.app.AlertDialog.Builder(this)
			.setTitle(R.string.app_name)
			.setMessage(R.string.lite_limit_message)
			.setNegativeButton(R.string.lite_dialog_negative, listener)
			.setPositiveButton(R.string.lite_dialog_positive, listener)
			.setCancelable(false)
			.create()
			.show();
		}


		boolean firstRun;
		// After recreation, firstRun is false, so neither the default theme nor the scrollable
		// default overwrites restored edits.
		if (savedInstanceState != null){
			state = (State) EntityQueries.loadFromBundle(State.class, savedInstanceState, "state");
			firstRun = false;
		} else
		{
			final Intent intent = getIntent();
			state = new State();
			state.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// Any action other than ACTION_APPWIDGET_CONFIGURE, including none, counts as editing
			// a widget that is already placed.
			state.isWidgetExist = !AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction());
			state.settings = DataSourceHolder.getDataSource().getWidgetSettings(state.widgetId);
			firstRun = !state.isWidgetExist;
		}

		// result stays canceled until the widget is saved
		setResultWithWidgetId(RESULT_CANCELED);
		// Without a widget id the screen closes, and the canceled result set just above stays in
		// place.
		if (state.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			finish();
			return;
		}

		final PackageManager pm = getPackageManager();
		boolean canWeUseScrollableListView = false;
		// Stops at the first listed package that is installed. NameNotFoundException only means
		// that package is absent, so the loop moves on.
		for (int i = 0; i < LAUNCHER_PACKAGES.length && !canWeUseScrollableListView; i++)
		{
			try
			{
				final PackageInfo pi = pm.getPackageInfo(LAUNCHER_PACKAGES[i], 0);
				if (pi != null)
					canWeUseScrollableListView = true;
			}
			catch (final PackageManager.NameNotFoundException e)
			{
				// pass
			}
		}

		// On Honeycomb or later the option is always enabled, whatever launchers are installed.
		if (WidgetUtils.isHoneycombOrLater())
			canWeUseScrollableListView = true;

		prefScrollable.setEnabled(canWeUseScrollableListView);

		// New widgets on Honeycomb or later start scrollable; after recreation the restored edit
		// stays. The platform decides whether scrollableICS or scrollable is read and written,
		// both here and in load/save.
		if (WidgetUtils.isHoneycombOrLater() && firstRun)
		{
			state.settings.scrollableICS = 1;
			prefScrollable.setChecked(true);
		}

		// An existing widget gets a Save label instead of Add.
		if (state.isWidgetExist)
			btAddWidget.setText(R.string.btn_save);

		// Instantiate sub renderer, according to widget settings choice
	    renderer = WidgetRenderers.getRenderer(state.settings.widgetImplId);

	    final Resources res = getResources();

	    // Extra spaces range from 0 to 15. Text size and line count take their bounds from integer
	    // resources.
	    prefAddSpaces.setMinValue(0);
	    prefAddSpaces.setMaxValue(15);
	    prefTextSize.setMinValue(res.getInteger(R.integer.text_size_min));
		prefTextSize.setMaxValue(res.getInteger(R.integer.text_size_max));
		prefLineCount.setDefaultValue(25);
		prefLineCount.setMinValue(res.getInteger(R.integer.lines_count_min));
		prefLineCount.setMaxValue(res.getInteger(R.integer.lines_count_max));
		prefLineCount.setDefaultValue(10);

		// set binder
		prefLicense.setBinder(this);
		// bind() fills the custom dialog text for both the license and the about preference.
		prefAbout.setBinder(this);

		// Done tasks can be deleted after 0 to 10 units, shown with the suffix string.
		prefDeleteDoneTasksAfter.setMinValue(0);
		prefDeleteDoneTasksAfter.setMaxValue(10);
		prefDeleteDoneTasksAfter.setSuffix(getString(R.string.delete_done_tasks_suffix));

	    // create all descriptor-based preferences
	    for(final SettingDescriptor descriptor : renderer.getSettingDescriptors()){
	    	// Each descriptor adds its preference to the appearance category. It is recorded in
	    	// the map and listened to, so its changes go through applyChange.
	    	final Preference pref = descriptor.createPreference(this, state.settings, prefCatAppearance);
	    	preferenceDescriptors.put(pref, descriptor);
	    	pref.setOnPreferenceChangeListener(this);
	    }

		final Updater[] updaters = renderer.getUpdaters();
		final int n = updaters.length;

		if (n > 0)
		{
			// A new widget starts with the first updater's theme applied to its settings.
			if (firstRun)
				updaters[0].applyTo(this, renderer, state.settings);

			// The list shows the summaries and stores the titles. Picking the second entry hands
			// updaters[1].getTitle() to onPreferenceChange, which finds the updater in
			// themeByName.
			final String themes[] = new String[n];
			final String keys[] = new String[n];
			for (int i = 0; i < n; i++)
			{
				themes[i] = updaters[i].getSummary();
				keys[i] = updaters[i].getTitle();
				themeByName.put(keys[i], updaters[i]);
			}
			prefWidgetTheme.setEntries(themes);
			prefWidgetTheme.setEntryValues(keys);
			prefWidgetTheme.setOnPreferenceChangeListener(this);
		}
		else
		{
			// With no updaters the theme list is disabled and themeByName stays empty.
			prefWidgetTheme.setEnabled(false);
		}
		prefShowDoneTick.setOnPreferenceChangeListener(this);
		// Runs last, after the descriptors and the first-run theme, so the widgets show the final
		// settings.
		loadPreferences();
	}





	/**
	 * Copies settings into the preference widgets. It runs from onCreate and again after a theme
	 * updater changes the settings.
	 */
	private void loadPreferences()
	{
		final WidgetSettings settings = state.settings;
		prefTextSize.setValue(settings.textSize);
		prefTextColor.setColor(settings.textColor);
		prefTextColorPrioHi.setColor(settings.textColorPrioHi);
		prefTextColorPrioLow.setColor(settings.textColorPrioLow);
		prefBackgroundColor.setColor(settings.backgroundColor);
		prefLineCount.setValue(settings.linesPerPage);

		prefShowDoneTick.setChecked(settings.showDoneTick);
		prefShowAsterisk.setChecked(settings.addAsterisk);
		prefRemoveWhenDone.setChecked(settings.removeWhenDone);
		prefRemoveOnTick.setChecked(settings.removeOnTick);
		prefRemoveIndent.setChecked(settings.removeIndent);
		prefExpandOnNotesFocus.setChecked(settings.expandOnNotesFocus);
		prefRTL.setChecked(settings.rtl);
		prefAddSpaces.setValue(settings.addSpaces);
		prefAutoCapitalize.setChecked(settings.autoCapitalize);


		// Remove-indent is disabled while the done tick is shown, matching onPreferenceChange.
		prefRemoveIndent.setEnabled(!prefShowDoneTick.isChecked());

		// The platform chooses which field backs the checkbox, the same choice savePreferences
		// makes.
		if (WidgetUtils.isHoneycombOrLater())
			prefScrollable.setChecked(settings.scrollableICS != 0);
		else
			prefScrollable.setChecked(settings.scrollable != 0);

		prefHideDoneTasks.setChecked(settings.hideDoneTasks);
		prefLightsOut.setChecked(settings.lightsOutMode);
		// btnTransparencyIdx is an index into the transparency list's entries.
		prefButtonsTransparency.setValueIndex(settings.btnTransparencyIdx);

		// Renderer-created preferences are filled in through their own descriptors.
		for(final Object o : preferenceDescriptors.keySet()){
			((SettingDescriptor)preferenceDescriptors.get(o)).bindPreference((Preference)o, settings);
		}

		updateListSummary();
	}

	/**
	 * Shows the chosen list's name in the list summary. A listId of 0 or less, a missing list or a
	 * deleted list shows the default name.
	 */
	private void updateListSummary()
	{
		final String defaultName = getString(R.string.default_list_name);
		RawTaskList list = null;

		if (state.settings.listId > 0)
		{
			list = DataSourceHolder.getDataSource().getTaskList(state.settings.listId);
		}

		final String listName = list == null || list.isDeleted() ? defaultName : list.name;
		prefList.setSummary(getString(R.string.widget_list_summary, listName));
	}

	/**
	 * The inverse of loadPreferences for the fixed preferences. Descriptor preferences, listId and
	 * backgroundUri are not read here, because they were written into settings when they changed.
	 */
	private void savePreferences()
	{
		final WidgetSettings settings = state.settings;
		settings.textSize = prefTextSize.getValue();
		settings.textColor = prefTextColor.getColor();
		settings.textColorPrioHi = prefTextColorPrioHi.getColor();
		settings.textColorPrioLow = prefTextColorPrioLow.getColor();
		settings.backgroundColor = prefBackgroundColor.getColor();
		settings.linesPerPage = prefLineCount.getValue();

		settings.showDoneTick = prefShowDoneTick.isChecked();
		settings.addAsterisk = prefShowAsterisk.isChecked();
		settings.removeWhenDone = prefRemoveWhenDone.isChecked();
		settings.removeOnTick = prefRemoveOnTick.isChecked();
		settings.removeIndent = prefRemoveIndent.isChecked();
		settings.expandOnNotesFocus = prefExpandOnNotesFocus.isChecked();
		settings.rtl = prefRTL.isChecked();
		settings.addSpaces = prefAddSpaces.getValue();
		settings.autoCapitalize = prefAutoCapitalize.isChecked();

		if (WidgetUtils.isHoneycombOrLater())
			settings.scrollableICS = prefScrollable.isChecked() ? 1 : 0;
		else
			settings.scrollable = prefScrollable.isChecked() ? 1 : 0;

		settings.hideDoneTasks = prefHideDoneTasks.isChecked();
		settings.lightsOutMode = prefLightsOut.isChecked();
		// findIndexOfValue gives -1 when the current value matches no entry.
		settings.btnTransparencyIdx = prefButtonsTransparency.findIndexOfValue(prefButtonsTransparency.getValue());
	}

	@Override
	public void onClick(final View view)
	{
		// Clicks from other views do nothing.
		final int id = view.getId();
		if (id == R.id.btn_cancel)
		{
			// Cancel keeps the RESULT_CANCELED set in onCreate.
			finish();
		}
		else if (id == R.id.btn_add)
		{
			saveAndFinish();
		}
	}

	/**
	 * savePreferences runs first, so the widget values are in settings before the list is created
	 * and the settings are stored.
	 */
	private void saveAndFinish()
	{
		savePreferences();

		// With no list chosen, the object from getTaskList(-1) is named after the widget id and
		// saved. The value returned by save() becomes listId.
		if (state.settings.listId <= 0)
		{
			final RawTaskList list = DataSourceHolder.getDataSource().getTaskList(-1);
			list.name = getString(R.string.widget_list_name, state.settings.widgetId);
			state.settings.listId = list.save();
		}

	 	// Settings not stored yet (isNew) are copied into a fresh instance made by the widget
	 	// settings store, so the store holds them, and that instance is the one saved.
	 	if(state.settings.isNew()){
	 		// A writable connection is requested before the store item is created.
	 		DatabaseManager.getWritableConnection();
	 		final WidgetSettings settingsDefaults = (WidgetSettings)DataSourceHolder.getDataSource().getWidgetSettingsStore().getItem();
	 		state.settings.copyTo(settingsDefaults);
	 		state.settings = settingsDefaults;
	 	}else{
	 		// After recreation the settings are a copy restored from the bundle; the edits go into
	 		// the store's own instance, so the store does not keep the old values.
	 		final WidgetSettings stored = DataSourceHolder.getDataSource().getWidgetSettings(state.settings.widgetId);
	 		// Copies only when the store returns a different object for the same record. If it
	 		// returns this same object, the settings are saved as they are.
	 		if(stored != state.settings && stored._id == state.settings._id){
	 			state.settings.copyTo(stored);
	 			state.settings = stored;
	 		}
	 	}

		state.settings.save();

		// Asks the service to redraw only this widget.
		startService(MooglyService.createCommandIntent("MooglyService.ACTION_UPDATE_WIDGETS", state.settings.widgetId, -1, -1));

		// Save is the only path that reports RESULT_OK.
		setResultWithWidgetId(RESULT_OK);
		finish();
	}

	/**
	 * Back saves an existing widget. For a new widget, back leaves the result canceled, so the
	 * host does not add the widget.
	 */
	@Override
	public void onBackPressed()
	{
		if (state.isWidgetExist)
			saveAndFinish();
		else
			super.onBackPressed();
	}

	/**
	 * Fills the custom dialog's text view: the license comes from a raw HTML resource, and the
	 * about text carries the app's version info.
	 */
	@Override
	public final void bind(final Preference preference, final View content){
		final TextView tv = (TextView)content.findViewById(R.id.custom_dialog_text);
		if(preference == prefLicense)
			tv.setText(Html.fromHtml(ResourceUtils.readRawText(this, R.raw.moogly_license)));
		else if(preference == prefAbout){
			tv.setText("Example Apps "+ VersionUtils.getVersionInfo(getString(R.string.app_name)));
		}
	}

	/**
	 * savePreferences runs before State is written, so values still held only in the preference
	 * widgets survive recreation. onCreate reads them back under the key "state".
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		savePreferences();
		state.saveToBundle(outState, "state");
	}

	/**
	 * Request code 512 is the list picker and 513 is the image picker, both handled in
	 * onActivityResult. Returns false in every case.
	 */
	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		if (preference == prefList)
		{
			startActivityForResult(TaskListsActivity.createIntent(state.settings.listId), 512);
		}
		else if (preference != prefAbout && preference == prefBackgroundImageUri)
		{

			// A set image is cleared at once with a toast. An empty or null one opens the picker.
			if (!StringUtils.isEmpty(state.settings.backgroundUri))
			{
				state.settings.backgroundUri = null;
				Toast.makeText(this, R.string.background_image_cleared, Toast.LENGTH_SHORT).show();
			}
			else
			{
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 513);
			}
		}

		return false;
	}

	/**
	 * Returning false stops the preference from taking the new value. The theme list therefore
	 * keeps no selection of its own, since the chosen theme is applied to settings and then shown
	 * through loadPreferences.
	 */
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue)
	{
		if (preference == prefWidgetTheme)
		{
			final Updater updater = (Updater) themeByName.get((String) newValue);
			updater.applyTo(this, renderer, state.settings);
			loadPreferences();
		}
		else if(preference == prefShowDoneTick)
		{
			// The new checkbox value arrives as a Boolean. Returning true lets the checkbox
			// update.
			prefRemoveIndent.setEnabled(!((Boolean)newValue).booleanValue());
			return true;
		}
		else
		{
			// For descriptor preferences, applyChange writes into settings and decides whether the
			// change is kept. Unknown preferences are rejected.
			final SettingDescriptor descriptor = (SettingDescriptor) preferenceDescriptors.get(preference);
			if(descriptor != null)
				return descriptor.applyChange(newValue, state.settings);
		}

		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 512)
		{
			if (resultCode == RESULT_OK && data != null)
			{
				// A missing "list_id" extra gives -1, which updateListSummary shows as the default
				// list.
				state.settings.listId = data.getIntExtra("list_id", -1);
				updateListSummary();
			}
		}
		else if (requestCode == 513)
		{
			if (resultCode == RESULT_OK && data != null && data.getData() != null)
			{
				// Stores the picked image's content URI as a string.
				state.settings.backgroundUri = data.getData().toString();
				updateListSummary();
				Toast.makeText(this, R.string.background_image_selected, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The result intent always carries the widget id, for both canceled and OK results.
	 */
	private void setResultWithWidgetId(final int result)
	{
		final Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, state.widgetId);
		setResult(result, resultValue);
	}

	/**
	 * Holds all per-screen data. Being a DbEntity, it is written by saveToBundle and read back by
	 * EntityQueries.loadFromBundle.
	 */
	@ClassOptions(cached = true)
	static class State extends DbEntity
	{
		/**
		 * True when an already-placed widget is being edited. It switches the button label to Save
		 * and makes back save.
		 */
		boolean			isWidgetExist;

		WidgetSettings	settings;

		int				widgetId;
	}
}

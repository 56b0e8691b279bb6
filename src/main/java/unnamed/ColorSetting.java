/*
 * Describes one integer color setting for a widget: it builds a color picker preference, fills it
 * from the value stored in WidgetSettings, and writes picked colors back. createPreference adds
 * the preference to the category when one is given, then relies on bindPreference to set key,
 * default, title, summary and current color.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import fennevio.apps.moogly.widgets.SettingDescriptor;
import fennevio.apps.moogly.widgets.WidgetSettings;

import tiny.lib.ui.preference.ColorPickerPreference;

public final class ColorSetting implements SettingDescriptor {

	private final String key;
	private int defaultValue;
	private int titleRes;
	private int summaryRes;
	
	public ColorSetting(String key, int titleRes, int summaryRes, int defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.titleRes = titleRes;
		this.summaryRes = summaryRes;
	}
	
	@Override
	public final String getKey() {
		return key;
	}
	
	@Override
	public final String getDefaultValue() {
		return Integer.toString ( defaultValue );
	}
	
	@Override
	public final Preference createPreference(Context context, WidgetSettings settings, PreferenceCategory category) {
		Preference preference = new ColorPickerPreference(context, null);
		if ( category != null ) category.addPreference(preference);
		
		bindPreference(preference, settings);
		return preference;
	}
	
	@Override
	public final void bindPreference(Preference preference, WidgetSettings settings) {
		preference.setKey(key);
		preference.setDefaultValue(defaultValue);
		// Not persistent, so the preference does not save itself to shared preferences; the value
		// reaches WidgetSettings only through applyChange.
		preference.setPersistent(false);
		
		if ( titleRes != 0 ) preference.setTitle(titleRes);
		if ( summaryRes != 0 ) preference.setSummary(summaryRes);
		
		// The cast throws ClassCastException unless the preference is a ColorPickerPreference, as
		// createPreference makes.
		ColorPickerPreference colorPref = (ColorPickerPreference)preference;
		colorPref.setColor( settings.getIntProperty(this) );
	}
	
	@Override
	public final boolean applyChange(Object newValue, WidgetSettings settings) {
		// newValue must be an Integer, or the cast throws; the change is always reported as
		// accepted.
		settings.setIntProperty(this, ((Integer)newValue));
		return true;
	}

}

/*
 * Contract for one widget setting: build and bind its Preference, apply an edited value, and
 * supply the key and default string that WidgetSettings.getIntProperty reads.
 */
package fennevio.apps.moogly.widgets;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;

public interface SettingDescriptor {
    public Preference createPreference(Context context, WidgetSettings ws, PreferenceCategory prefCat);
    public void bindPreference(Preference p, WidgetSettings ws);
    public boolean applyChange(Object newValue, WidgetSettings ws);
    public String getKey();
    public String getDefaultValue();
}

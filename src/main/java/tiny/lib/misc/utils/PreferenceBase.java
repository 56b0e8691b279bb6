package tiny.lib.misc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's preferences: the shared preferences named by getPrefsName().
 */
public abstract class PreferenceBase
{
	protected final Context context;
	protected SharedPreferences prefs;

	protected PreferenceBase(final Context context)
	{
		this.context = context;
		reload();
	}

	public abstract String getPrefsName();

	/**
	 * Fetches the preferences again, so values written elsewhere are seen.
	 */
	public void reload()
	{
		prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
	}

	public int getInt(final String key, final int def)
	{
		return prefs.getInt(key, def);
	}
}

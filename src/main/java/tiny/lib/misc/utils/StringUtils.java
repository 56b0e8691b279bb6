package tiny.lib.misc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import tiny.lib.misc.ExFactory;

/**
 * String helpers.
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * True for null and for a text of length 0.
	 */
	public static boolean isEmpty(final CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	/**
	 * Replaces the app tokens in a text: %app_name% by the application label, %app_version% by the
	 * version name and %app_package% by the package name. Without an app context, or for a null
	 * text, the text is returned unchanged.
	 */
	public static String replaceAppTokens(final String text)
	{
		final Context context = ExFactory.getContext();
		if (text == null || context == null) return text;

		String name = "";
		String version = "";
		try
		{
			name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) version = info.versionName;
		}
		catch (Exception e)
		{
		}

		return text.replace("%app_name%", name).replace("%app_version%", version)
				.replace("%app_package%", context.getPackageName());
	}
}

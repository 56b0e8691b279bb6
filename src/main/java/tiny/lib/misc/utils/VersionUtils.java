package tiny.lib.misc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import tiny.lib.misc.ExFactory;

public final class VersionUtils
{
	private VersionUtils()
	{
	}

	/**
	 * appName followed by the app's version name, e.g. "Moogly 1.2"; appName alone when the
	 * version cannot be read.
	 */
	public static String getVersionInfo(final String appName)
	{
		final Context context = ExFactory.getContext();
		try
		{
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) return appName + " " + info.versionName;
		}
		catch (Exception e)
		{
		}
		return appName;
	}
}

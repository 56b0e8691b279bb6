package tiny.lib.misc.licensing;

import android.content.Context;

/**
 * Resolves resource names such as "R.id.btn_add" to ids of the app's package.
 */
public final class LicenseHelper
{
	private LicenseHelper()
	{
	}

	/**
	 * Sets out[i] to the id of names[i] ("R.type.name"), or 0 when it is malformed or absent.
	 * Returns false only when there is no context or the arrays differ in length.
	 */
	public static boolean resolveResources(final Context context, final String[] names, final int[] out)
	{
		if (context == null || names == null || out == null || names.length != out.length) return false;

		final String pkg = context.getPackageName();
		for (int i = 0; i < names.length; i++)
		{
			out[i] = 0;
			String name = names[i];
			if (name == null) continue;
			if (name.startsWith("R.")) name = name.substring(2);
			final int dot = name.indexOf('.');
			if (dot <= 0 || dot == name.length() - 1) continue;
			out[i] = context.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot), pkg);
		}
		return true;
	}
}

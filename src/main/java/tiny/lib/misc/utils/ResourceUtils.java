package tiny.lib.misc.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Resource helpers; resources are looked up by name in the context's own package.
 */
public final class ResourceUtils
{
	private ResourceUtils()
	{
	}

	/**
	 * Returns the id of the resource of this type and name, or 0 when there is none.
	 */
	public static int getResourceId(final Context context, final String type, final String name)
	{
		if (context == null || type == null || name == null) return 0;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Returns the string resource with this name, or def when there is none.
	 */
	public static String getString(final Context context, final String name, final String def)
	{
		final int id = getResourceId(context, "string", name);
		return id != 0 ? context.getString(id) : def;
	}

	/**
	 * Returns the integer resource with this name, or -1 when there is none.
	 */
	public static int getIntegerResource(final Context context, final String name)
	{
		final int id = getResourceId(context, "integer", name);
		return id != 0 ? context.getResources().getInteger(id) : -1;
	}

	/**
	 * Reads a raw resource as UTF-8 text; null when it cannot be read.
	 */
	public static String readRawText(final Context context, final int resId)
	{
		InputStream in = null;
		try
		{
			in = context.getResources().openRawResource(resId);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}

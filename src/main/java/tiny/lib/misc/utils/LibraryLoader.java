package tiny.lib.misc.utils;

/**
 * Loads the native library a library class needs; no library is shipped, so there is nothing to
 * load.
 */
public final class LibraryLoader
{
	private LibraryLoader()
	{
	}

	public static void load(final Class library)
	{
	}
}

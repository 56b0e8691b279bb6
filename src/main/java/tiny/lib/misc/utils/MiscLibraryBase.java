package tiny.lib.misc.utils;

/**
 * Marks the misc library for LibraryLoader.
 */
public class MiscLibraryBase
{
}

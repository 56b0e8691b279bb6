package tiny.lib.misc.utils;

/**
 * A collection of values that callers iterate.
 */
public interface SizedValues extends Iterable {
}

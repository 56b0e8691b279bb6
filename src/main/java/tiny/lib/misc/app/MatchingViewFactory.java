package tiny.lib.misc.app;

/**
 * A ViewFactory whose matches() decides which items survive filtering: it gets each item with the
 * lower-cased query.
 */
public interface MatchingViewFactory extends ViewFactory
{
    public abstract boolean matches(Object item, String query, MatchMode mode);
}

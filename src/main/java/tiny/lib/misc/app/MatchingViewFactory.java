package tiny.lib.misc.app;

/**
 * A ViewFactory whose matches() decides which items survive filtering.
 */
public interface MatchingViewFactory extends ViewFactory
{
    public abstract boolean matches();
}

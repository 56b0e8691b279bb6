package tiny.lib.misc.app;

import android.view.View;

/**
 * Called by the adapter only when it has no view to reuse.
 */
public interface ViewFactory
{
	/**
	 * Creates a view for an adapter item.
	 */
	public abstract View createView();
}

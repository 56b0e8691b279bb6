/*
 * Holds a static list of weak references to PauseAware objects and passes pause or resume to each
 * one still reachable.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.app.LifecycleComponent;
import tiny.lib.misc.utils.PauseAware;

public abstract class PauseAwareBase implements LifecycleComponent {

	private static List/*WeakReference*/listeners = new ArrayList();
	
	public static void notifyPaused() {
		// Cleared references are skipped, and an exception from one listener is swallowed so the
		// rest still get the call.
		for ( int i = 0; i < listeners.size(); ++i ) {
			final PauseAware pauseAware = (PauseAware)((WeakReference)listeners.get(i)).get();
			if ( pauseAware != null )
				try { pauseAware.pause(); } catch( Exception ignored ) {}
		}
	}
	
	public static void notifyResumed() {
		for ( int i = 0; i < listeners.size(); ++i ) {
			final PauseAware pauseAware = (PauseAware)((WeakReference)listeners.get(i)).get();
			if ( pauseAware != null )
				try { pauseAware.resume(); } catch( Exception ignored ) {}
		}
	}
	
	private LifecycleCallback callback;
	
	public final void setCallback(LifecycleCallback callback) {
		this.callback = callback;
	}
}

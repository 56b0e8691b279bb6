package tiny.lib.misc.app;

import unnamed.LifecycleCallback;

/**
 * A component that is told about lifecycle changes through a callback.
 */
public interface LifecycleComponent {
	void setCallback(LifecycleCallback callback);
}

package unnamed;

/**
 * Receiver handed to a LifecycleComponent.
 */
public interface LifecycleCallback {
}

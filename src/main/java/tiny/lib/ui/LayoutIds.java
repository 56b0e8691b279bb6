package tiny.lib.ui;

/**
 * Compile-time constant, inlined by callers; changing it requires recompiling them.
 */
public final class LayoutIds {
	public static final int mainLayout = 2131361830;
}

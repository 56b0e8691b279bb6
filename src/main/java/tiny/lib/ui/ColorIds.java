/*
 * Two color ids kept as fixed integer literals, not read from the R class.
 */
package tiny.lib.ui;

public final class ColorIds {
	public static final int helpNotFound = 2131099650;
	public static final int helpHead = 2131099649;
}

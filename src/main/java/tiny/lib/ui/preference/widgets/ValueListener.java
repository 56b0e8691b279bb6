/*
 * Callback contract receiving a changed int value.
 */
package tiny.lib.ui.preference.widgets;

public interface ValueListener {
	void onValueChanged(final int value);
}

/*
 * Callback contract receiving a saturation and a value as floats.
 */
package tiny.lib.ui.preference.widgets;

public interface OnRangeChangedListener {
	void onRangeChanged(final float saturation, final float value);
}

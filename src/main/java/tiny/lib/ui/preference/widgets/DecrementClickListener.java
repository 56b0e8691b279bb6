/*
 * Routes each click on its view to the picker's decrement, which wraps from the minimum to the
 * maximum.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

final class DecrementClickListener implements View.OnClickListener {
	final NumberPicker	picker;

	DecrementClickListener(final NumberPicker picker) {
		this.picker = picker;
	}

	public final void onClick(final View v) {
		this.picker.decrement();
	}
}

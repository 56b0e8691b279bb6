/*
 * A long click sets the picker's incrementing flag, clears decrementing, and posts the picker's
 * repeater to its handler. Returning true consumes the event.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

final class IncrementLongClickListener implements View.OnLongClickListener {
	final NumberPicker	picker;

	IncrementLongClickListener(final NumberPicker picker) {
		this.picker = picker;
	}

	public final boolean onLongClick(final View v) {
		this.picker.incrementing = true;
		this.picker.decrementing = false;
		this.picker.handler.post(this.picker.repeater);
		return true;
	}
}

/*
 * A long click clears the picker's incrementing flag, sets decrementing, and posts the picker's
 * repeater to its handler. Returning true consumes the event.
 */
package tiny.lib.ui.preference.widgets;

import android.view.View;

final class DecrementLongClickListener implements View.OnLongClickListener {
	final NumberPicker	picker;

	DecrementLongClickListener(final NumberPicker picker) {
		this.picker = picker;
	}

	public final boolean onLongClick(final View v) {
		this.picker.incrementing = false;
		this.picker.decrementing = true;
		this.picker.handler.post(this.picker.repeater);
		return true;
	}
}

/*
 * Feeds the text in the picker's value field back into the picker, acting only after each edit has
 * been applied.
 */
package tiny.lib.ui.preference.widgets;

import android.text.Editable;
import android.text.TextWatcher;

final class ValueTextWatcher implements TextWatcher {
	final NumberPicker	picker;

	ValueTextWatcher(final NumberPicker picker) {
		this.picker = picker;
	}

	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {}

	public final void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {}

	public final void afterTextChanged(final Editable s) {
		// More than two characters makes the field be rewritten from the stored value, so typing
		// "123" over a value of 5 restores "05". Shorter text is parsed, and text that does not
		// parse is ignored, leaving the value unchanged.
		if (this.picker.valueText.getText().length() > 2) {

			this.picker.updateText();
		} else {
			try {
				this.picker.setValueInternal(Integer.parseInt(this.picker.valueText.getText()
						.toString()));
			} catch (final NumberFormatException e) {}
		}
	}
}

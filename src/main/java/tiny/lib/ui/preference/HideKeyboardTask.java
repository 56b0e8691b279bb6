/*
 * Runnable that hides the soft keyboard for a ColorPickerPreference dialog. It first sets the
 * dialog window's input mode to always hidden, then asks the input method service to hide the
 * keyboard from the hex field's window. Each step is skipped when its dialog or window token is
 * null.
 */
package tiny.lib.ui.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import tiny.lib.misc.ExFactory;

import unnamed.TinyLog;

final class HideKeyboardTask implements Runnable {
	final ColorPickerPreference preference;

	HideKeyboardTask(ColorPickerPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void run() {
		Dialog dialog = preference.getDialog();
		if (dialog != null) {
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		InputMethodManager imm = (InputMethodManager) ExFactory.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder windowToken = preference.hexEditText.getWindowToken();
		if (windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
		TinyLog.logDebug("imm.hideSoftInput()", new Object[0]);
	}
}

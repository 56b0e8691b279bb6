package tiny.lib.misc.preference;

import android.preference.Preference;
import android.view.View;

/**
 * Fills the content view of a preference's dialog each time the dialog is shown.
 */
public interface DialogBinder {
	void bind(Preference preference, View content);
}

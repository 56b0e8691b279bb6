/*
 * Lets code outside the preference fill its dialog: a DialogBinder set with setBinder is called
 * each time the dialog view is bound, after the platform's own binding.
 */
package tiny.lib.misc.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dialog preference whose content (android:dialogLayout) is filled by a DialogBinder. It persists
 * nothing.
 */
public class CustomDialogPreference extends DialogPreference {

	private DialogBinder binder;

	public CustomDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBinder(DialogBinder binder) {
		this.binder = binder;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// Without a binder the dialog shows the layout as inflated.
		if (binder != null)
			binder.bind(this, view);
	}
}

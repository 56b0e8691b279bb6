/*
 * Handles the buttons of the task-limit dialog: the positive one opens the URL in R.string.mktUrl,
 * and both close the edit activity.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;

import fennevio.apps.moogly.R;

import tiny.lib.misc.utils.IntentUtils;

final class LiteLimitClickListener implements DialogInterface.OnClickListener {
	
	final TaskEditDialogActivity activity;
	
	LiteLimitClickListener(TaskEditDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Other button codes, such as a neutral one, are ignored and leave the activity open.
		switch (which) {

			case DialogInterface.BUTTON_POSITIVE:
				IntentUtils.openUrl(activity.getString(R.string.mktUrl));
				activity.finish();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				activity.finish();
				break;
		}
	}
}

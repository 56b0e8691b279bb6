/*
 * Handles the two buttons of a dialog shown by the widget configuration activity: the positive one
 * opens the URL in R.string.mktUrl, and both finish that activity.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;

import fennevio.apps.moogly.R;

import tiny.lib.misc.utils.IntentUtils;

final class WidgetConfigClickListener implements DialogInterface.OnClickListener {
	
	final MooglyWidgetConfigurationActivity activity;
	
	
	
	WidgetConfigClickListener(MooglyWidgetConfigurationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Other button codes are ignored and leave the activity open.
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

/*
 * An abstract activity that shows itself as a dialog with a title row, a message, an optional
 * content area and up to three buttons. Each setter shows its view for a non-null string or
 * non-zero resource id and hides it otherwise. A click on one of the three buttons is turned into
 * a DialogInterface button constant and passed to the subclass's handleButtonClick, and the
 * activity finishes unless that method returns true.
 */
package fennevio.apps.moogly.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fennevio.apps.moogly.R;

import tiny.lib.misc.app.ExActivity;

import unnamed.FieldSetting;
import unnamed.Titled;
import unnamed.ViewInjector;

@Titled(title = "R.layout.alert_dialog")
public abstract class AlertDialog extends ExActivity
{
	@FieldSetting(key = "R.id.dialog_layout")
	protected View					dialogLayout;

	@FieldSetting(key = "R.id.dialog_title")
	private LinearLayout			dialogTitle;

	@FieldSetting(key = "R.id.dialog_title_text")
	private TextView				dialogTitleText;

	@FieldSetting(key = "R.id.dialog_title_icon")
	private ImageView				dialogTitleIcon;

	@FieldSetting(key = "R.id.dialog_content")
	private LinearLayout			dialogContent;

	@FieldSetting(key = "R.id.dialog_message")
	private TextView				dialogMessage;

	@FieldSetting(key = "R.id.dialog_button_neutral")
	private Button					neutralButton;

	@FieldSetting(key = "R.id.dialog_button_positive")
	private Button					positiveButton;

	@FieldSetting(key = "R.id.dialog_button_negative")
	private Button					negativeButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	/**
	 * Handle button touch
	 */
	@Override
	public void onClick(final View view)
	{
		// 0 means the click did not come from a dialog button. All three DialogInterface button
		// constants are non-zero, so 0 can safely mark "none".
		int button = 0;	// no button
		if (view != null)
		{
			final int id = view.getId();
			// Maps the view id to a button constant. For example, the neutral button's id gives
			// DialogInterface.BUTTON_NEUTRAL (-3), and any other id gives 0.
			button = (id == R.id.dialog_button_positive ? DialogInterface.BUTTON_POSITIVE : (id == R.id.dialog_button_neutral ? DialogInterface.BUTTON_NEUTRAL : (id == R.id.dialog_button_negative ? DialogInterface.BUTTON_NEGATIVE : 0)));
		}

		// Clicks on other views are ignored. For a button, the subclass returns true to keep the
		// dialog open, and returning false finishes the activity.
		if (button != 0 && !handleButtonClick(button))
			finish();
	}

	private void setDialogContent(final View v)
	{
		// Null clears the area: it is hidden and its children are removed.
		if(v == null){
			dialogContent.setVisibility(View.GONE);
			dialogContent.removeAllViews();
		}else{
			// A non-null view is appended without removing earlier children, so two calls stack
			// two views.
			dialogContent.addView(v);
			dialogContent.setVisibility(View.VISIBLE);
		}
		// Injection runs on both paths, after the content area has been changed.
		ViewInjector.injectViews(this, dialogContent, AlertDialog.class);
	}

	/**
	 * A layout id of 0 clears the content. Any other id is inflated without a parent, so the
	 * root's layout_* attributes from XML are not applied.
	 */
	public final void setDialogContent(final int layoutResId)
	{
		if(layoutResId == 0)
			setDialogContent((View) null);
		else
			setDialogContent(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Null hides the whole title row, and the earlier text stays in the hidden view.
	 */
	public final void setDialogTitle(final String s)
	{
		if (s != null)
		{
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitleText.setText(s);
		}
		else
		{
			dialogTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends resource titles to the custom title row instead of the window title.
	 */
	@Override
	public void setTitle(final int stringId)
	{
		setDialogTitle(getString(stringId));
	}

	public final void setDialogMessage(final String s)
	{
		if (s != null)
		{
			dialogMessage.setVisibility(View.VISIBLE);
			dialogMessage.setText(s);
		}
		else
		{
			dialogMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Null hides the button. Otherwise the text is set and the button is shown.
	 */
	public final void setNegativeButtonText(final String s)
	{
		if(s != null){
			negativeButton.setText(s);
			negativeButton.setVisibility(View.VISIBLE);
		}else
			negativeButton.setVisibility(View.GONE);
	}

	/**
	 * A string id of 0 means "no button" and hides it.
	 */
	public final void setNegativeButtonText(final int stringId) {
		if(stringId == 0)
			setNegativeButtonText(null);
		else
			setNegativeButtonText(getString(stringId));
	}

	public final void setPositiveButtonText(final String s)
	{
		if(s != null){
			positiveButton.setText(s);
			positiveButton.setVisibility(View.VISIBLE);
		}else
			positiveButton.setVisibility(View.GONE);
	}

	/**
	 * A string id of 0 hides the positive button.
	 */
	public final void setPositiveButtonText(final int stringId){
		if(stringId == 0)
			setPositiveButtonText(null);
		else
			setPositiveButtonText(getString(stringId));
	}

	/**
	 * Receives DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE. Return true to
	 * keep the dialog open.
	 */
	protected abstract boolean handleButtonClick(final int button);
}

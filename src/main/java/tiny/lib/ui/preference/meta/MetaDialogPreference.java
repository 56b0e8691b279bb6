/*
 * Opens an AlertDialog with OK and Cancel when a MetaPreference row is clicked. Subclasses build
 * the dialog body once, refresh it when a built dialog is reused, and learn which button closed
 * it. The optional dialogTitle and dialogMessage attributes are read during MetaPreference
 * construction, before any dialog exists.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.StyleUtils;

public abstract class MetaDialogPreference extends MetaPreference
	implements android.content.DialogInterface.OnClickListener
{

	protected abstract View createDialogView(Context context);

	protected abstract void updateDialogContent();

	protected abstract void onDialogClosed(boolean positive);

	private String dialogMessage;

	private String dialogTitle;

	private View dialogView;

	AlertDialog dialog;

	private android.app.AlertDialog.Builder builder;

	/**
	 * Each attribute is read on its own. An absent one leaves its field null, and the builder
	 * later skips empty values.
	 */
	protected void readAttributes(AttributeSet attrs, int defStyle)
	{
		super.readAttributes(attrs, defStyle);
		TypedArray a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.dialogMessage);
		if (a != null)
		{
			if (a.hasValue(0))
				dialogMessage = a.getString(0);
			a.recycle();
		}
		a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.dialogTitle);
		if (a != null)
		{
			if (a.hasValue(0))
				dialogTitle = a.getString(0);
			a.recycle();
		}
	}

	/**
	 * Returning true builds a fresh dialog and view on every click. By default the first dialog is
	 * reused.
	 */
	protected boolean shouldRebuildDialog()
	{
		return false;
	}

	protected void configureBuilder(android.app.AlertDialog.Builder builder)
	{
	}

	protected final void onPreferenceClicked()
	{
		// On reuse only updateDialogContent runs. createDialogView is called once per dialog
		// built.
		if (dialog != null && !shouldRebuildDialog())
		{
			updateDialogContent();
		} else
		{
			builder = (new android.app.AlertDialog.Builder(getContext())).setNegativeButton(android.R.string.cancel, this).setPositiveButton(android.R.string.ok, this);
			if (!StringUtils.isEmpty(dialogMessage))
				builder.setMessage(dialogMessage);
			if (!StringUtils.isEmpty(dialogTitle))
				builder.setTitle(dialogTitle);
			configureBuilder(builder);
			dialog = builder.create();
			// The body is created with the dialog's own context, so it picks up the dialog's
			// theme.
			android.content.Context context = dialog.getContext();
			dialogView = createDialogView(context);
			if (dialogView != null)
				dialog.setView(dialogView);
		}
		dialog.show();
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button counts as confirmed. Dismissing without a button, such as with
		// back, doesn't reach this listener, so onDialogClosed isn't called then.
		boolean result = android.content.DialogInterface.BUTTON_POSITIVE == which;
		onDialogClosed(result);
	}

	public MetaDialogPreference(Context context)
	{
		super(context);
	}

	public MetaDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MetaDialogPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}

/*
 * Edits a value of Integer seconds in a dialog using a CustomTimePicker. The picker is created
 * along with the dialog and loaded from the current value each time the dialog opens. On OK, its
 * total seconds go through trySetValue, so a ChangeGuard can refuse them.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tiny.lib.ui.preference.widgets.CustomTimePicker;

public class MetaTimePickerPreference extends MetaDialogPreference
{
	private CustomTimePicker picker;
	private int hiddenPart;

	public MetaTimePickerPreference(Context context)
	{
		super(context);
	}

	public MetaTimePickerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MetaTimePickerPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Zero seconds, so the first click has a value to show.
	 */
	protected Object createDefaultValue()
	{
		return Integer.valueOf(0);
	}

	protected final void readAttributes(AttributeSet attrs, int defStyle)
	{
		super.readAttributes(attrs, defStyle);
		// Fixed at 0 here and passed to hidePicker each time the picker is loaded.
		hiddenPart = 0;
	}

	protected final View createDialogView(Context context)
	{
		picker = new CustomTimePicker(getContext());
		picker.setTotalSeconds(currentSeconds());
		picker.hidePicker(hiddenPart);
		return picker;
	}

	private int currentSeconds()
	{
		// Assumes the stored value is an Integer, as set by createDefaultValue and onDialogClosed.
		return ((Integer) super.getValue()).intValue();
	}

	protected final void onDialogClosed(boolean positive)
	{
		if (positive)
			trySetValue(Integer.valueOf(picker.getTotalSeconds()));
	}

	protected final void updateDialogContent()
	{
		// A reused dialog is reloaded from the stored value, so edits discarded with Cancel don't
		// carry over.
		picker.setTotalSeconds(currentSeconds());
		picker.hidePicker(hiddenPart);
	}
}

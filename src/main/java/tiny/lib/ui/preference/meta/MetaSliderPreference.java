/*
 * An integer MetaDialogPreference edited with a slider: readAttributes fixes min, max and an
 * optional default, the row's TextView shows the current value, and the dialog is a vertical
 * layout of value text, ExSeekBar and reset button. The preference listens to its own slider to
 * keep the value text live, and commits the slider's offset progress only on a positive close.
 * Instance state saves the current value as an int.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.ui.StyleUtils;
import tiny.lib.ui.preference.widgets.ExSeekBar;

import unnamed.LayoutSpec;

/**
 * Dialog preference row whose value is an Integer between android:min and android:max, edited
 * with an ExSeekBar. The reset button puts the slider back to android:defaultValue.
 */
public class MetaSliderPreference extends MetaDialogPreference
	implements SeekBar.OnSeekBarChangeListener
{
	// No field initialisers: these are set from the super constructor (init/readAttributes).
	Integer defaultValue;
	ExSeekBar slider;
	TextView valueText;
	private TextView valueView;
	private int minValue;
	private int maxValue;

	public MetaSliderPreference(Context context)
	{
		super(context);
	}

	public MetaSliderPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MetaSliderPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected void readAttributes(AttributeSet attrs, int defStyle)
	{
		super.readAttributes(attrs, defStyle);
		// The range falls back to 0 to 100, reset on each call before the attributes can override
		// it.
		minValue = 0;
		maxValue = 100;
		TypedArray a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.min);
		if (a != null)
		{
			minValue = a.getInt(0, minValue);
			a.recycle();
		}
		a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.max);
		if (a != null)
		{
			maxValue = a.getInt(0, maxValue);
			a.recycle();
		}
		a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.defaultValue);
		if (a != null)
		{
			if (a.hasValue(0))
			{
				// defaultValue stays null when the attribute is absent.
				defaultValue = Integer.valueOf(a.getInt(0, 0));
				restoreValue(defaultValue);
			}
			a.recycle();
		}
	}

	protected Object createDefaultValue()
	{
		return Integer.valueOf(0);
	}

	private int currentValue()
	{
		// Assumes the value is an Integer; any other type fails the cast.
		return ((Integer) getValue()).intValue();
	}

	protected View createContentView()
	{
		valueView = new TextView(getContext());
		return valueView;
	}

	protected void onValueChanged()
	{
		// Needs valueView, so createContentView must have run first.
		valueView.setText(Integer.toString(currentValue()));
	}

	protected View createDialogView(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		slider = new ExSeekBar(context);
		// The slider gets minValue as its offset and maxValue as its max, e.g. android:min 1 and
		// android:max 30 give setOffset(1) then setMax(30).
		slider.setOffset(minValue);
		slider.setMax(maxValue);
		slider.setOnSeekBarChangeListener(this);
		ImageButton reset = new ImageButton(context);
		reset.setImageResource(android.R.drawable.ic_menu_revert);
		reset.setOnClickListener(new ResetClickListener(this));
		layout.addView(valueText, LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());
		layout.addView(slider, LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());
		layout.addView(reset, LayoutSpec.sizeSpec(LayoutSpec.WRAP_CONTENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());
		// Runs last because it writes to slider and valueText, which would still be null before
		// they are created.
		updateDialogContent();
		return layout;
	}

	protected void updateDialogContent()
	{
		// Positions the slider and the text at the current value each time the dialog content is
		// refreshed.
		slider.setOffsetProgress(currentValue());
		valueText.setText(Integer.toString(currentValue()));
	}

	protected void onDialogClosed(boolean positive)
	{
		// Only a positive close stores the slider position; cancelling leaves the value as it was.
		if (positive)
			trySetValue(Integer.valueOf(slider.getOffsetProgress()));
	}

	/**
	 * Updates only the dialog text, so dragging shows each value without changing the stored one
	 * until the dialog closes.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// ExSeekBar reports the offset value.
		valueText.setText(Integer.toString(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	protected Parcelable onSaveInstanceState()
	{
		SavedState state = new SavedState(super.onSaveInstanceState());
		// Stored as a primitive int, so a value must be present; restoring boxes it again.
		state.value = currentValue();
		return state;
	}

	protected void onRestoreInstanceState(Parcelable state)
	{
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		restoreValue(Integer.valueOf(myState.value));
	}

	/**
	 * Value of a MetaSliderPreference, written after the base state.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SliderSavedStateCreator();
		int value;

		SavedState(Parcel source)
		{
			super(source);
			value = source.readInt();
		}

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			// Read back after the base state by the Parcel constructor, in the same order.
			dest.writeInt(value);
		}
	}
}

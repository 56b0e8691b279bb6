/*
 * Shows hour, minute and second number pickers in one row and converts between their values and a
 * single count of seconds. setTotalSeconds splits a total across the pickers through the private
 * setters, which also update the cached hour, minute and second fields. getTotalSeconds reads the
 * pickers back and refreshes those fields. hidePicker removes either the seconds or the hours
 * column. The picker values are saved in a SavedState parcel and restored through the same
 * setters, so the cached fields follow a restore.
 */
package tiny.lib.ui.preference.widgets;

import static unnamed.LayoutSpec.MATCH_PARENT;
import static unnamed.LayoutSpec.WRAP_CONTENT;
import static unnamed.LayoutSpec.sizeSpec;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import tiny.lib.ui.LabelIds;

public class CustomTimePicker extends LinearLayout {

	private final int SECONDS_PER_HOUR = 60 * 60;
	private final int SECONDS_PER_MINUTE = 60;
	
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private NumberPicker secondPicker;
	
	/**
	 * Cached copies of the last values set or read; setTotalSeconds needs hour and minute updated
	 * before its next step reads them.
	 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;

	public CustomTimePicker(final Context context) {
		super(context);
		initPickers();
	}

	public CustomTimePicker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPickers();
	}

	public CustomTimePicker(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		initPickers();
	}

	/**
	 * Shared by all three constructors. Each picker gets weight 1 so the row width is split
	 * evenly, and only the hour picker is made focusable. The pickers are given the limits 23, 59
	 * and 59.
	 */
	private void initPickers() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		hourPicker = new NumberPicker(getContext(), null);
		hourPicker.setFocusable(true);
		hourPicker.setFocusableInTouchMode(true);
		hourPicker.setRange(23);
		hourPicker.setTitle(getContext().getString(
				LabelIds.hourTitle));

		minutePicker = new NumberPicker(getContext(), null);
		minutePicker.setRange(59);
		minutePicker.setTitle(getContext().getString(
				LabelIds.minuteTitle));

		secondPicker = new NumberPicker(getContext(), null);
		secondPicker.setRange(59);
		secondPicker.setTitle(getContext().getString(
				LabelIds.secondTitle));

		addView(hourPicker, sizeSpec(MATCH_PARENT, WRAP_CONTENT).weight(1F)
				.getLayoutParams());
		addView(minutePicker, sizeSpec(MATCH_PARENT, WRAP_CONTENT).weight(1F)
				.getLayoutParams());
		addView(secondPicker, sizeSpec(MATCH_PARENT, WRAP_CONTENT).weight(1F)
				.getLayoutParams());

		// If the view starts disabled, this copies that state onto the pickers, which did not
		// exist yet when the superclass constructor ran.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		hourPicker.setEnabled(enabled);
		minutePicker.setEnabled(enabled);
		secondPicker.setEnabled(enabled);
	}

	/**
	 * Each setter writes the cached field before the picker, because setTotalSeconds reads the
	 * cached fields between its calls.
	 */
	private void setHourValue(final int hour) {
		this.hour = hour;
		hourPicker.setValue(this.hour);
	}

	private void setMinuteValue(final int minute) {
		this.minute = minute;
		minutePicker.setValue(this.minute);
	}

	private void setSecondValue(final int second) {
		this.second = second;
		secondPicker.setValue(this.second);
	}

	@Override
	public int getBaseline() {
		return hourPicker.getBaseline();
	}

	/**
	 * Reads the pickers rather than the cached fields, so the user's edits count; e.g. 1, 2, 3
	 * gives 3600 + 120 + 3 = 3723.
	 */
	public final int getTotalSeconds() {
		hour = hourPicker.getValue();
		minute = minutePicker.getValue();
		second = secondPicker.getValue();
		return hour * SECONDS_PER_HOUR + minute * SECONDS_PER_MINUTE + second;
	}

	/**
	 * Integer division, with each step reading the field the step before it wrote: 3723 gives hour
	 * 1, minute (3723 - 3600) / 60 = 2, and second 3723 - 3600 - 120 = 3.
	 */
	public final void setTotalSeconds(final int totalSeconds) {
		setHourValue(totalSeconds / SECONDS_PER_HOUR);
		setMinuteValue((totalSeconds - hour * SECONDS_PER_HOUR)
				/ SECONDS_PER_MINUTE);
		setSecondValue(totalSeconds - hour * SECONDS_PER_HOUR - minute
				* SECONDS_PER_MINUTE);
	}

	// 1 hides the seconds picker, 2 hides the hours picker; the hidden one is reset to 0.
	public final void hidePicker(final int unitId) {
		// Any other unitId does nothing. Zeroing the hidden picker drops it from getTotalSeconds;
		// the cached field keeps its old value.
		if (1 == unitId) {
			secondPicker.setValue(0);
			secondPicker.setVisibility(View.GONE);
		} else if (2 == unitId) {
			hourPicker.setValue(0);
			hourPicker.setVisibility(View.GONE);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// Saves the pickers' current values rather than the cached fields, so edits not yet read
		// are kept.
		return new SavedState(superState, hourPicker.getValue(), minutePicker
				.getValue(), secondPicker.getValue());
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Restoring through the setters updates both the pickers and the cached fields.
		setHourValue(ss.getHour());
		setMinuteValue(ss.getMinute());
		setSecondValue(ss.getSecond());
	}

	/**
	 * Parcelable holder for the three picker values, stacked on top of the superclass view state.
	 */
	static class SavedState extends View.BaseSavedState {
		public final int getHour() {
			return this.hour;
		}

		public final int getMinute() {
			return this.minute;
		}

		public final int getSecond() {
			return this.second;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			// Written after the super state in hour, minute, second order; the Parcel constructor
			// must read them back in that same order.
			out.writeInt(hour);
			out.writeInt(minute);
			out.writeInt(second);
		}

		/**
		 * The platform looks this creator up by the name CREATOR when it unparcels this state.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		private final int hour;
		private final int minute;
		private final int second;

		SavedState(Parcel parcel) {
			super(parcel);
			hour = parcel.readInt();
			minute = parcel.readInt();
			second = parcel.readInt();
		}

		SavedState(Parcelable superState, int hour, int minute, int second) {
			super(superState);
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}
	}
}

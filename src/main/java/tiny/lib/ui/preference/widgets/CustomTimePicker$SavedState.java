package tiny.lib.ui.preference.widgets;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Hour, minute and second of a CustomTimePicker, kept across instance-state saves.
 */
class CustomTimePicker$SavedState extends View.BaseSavedState {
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
		// The order here must match the reads in the Parcel constructor: hour, minute, second.
		out.writeInt(hour);
		out.writeInt(minute);
		out.writeInt(second);
	}

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	private final int hour;
	private final int minute;
	private final int second;

	CustomTimePicker$SavedState(Parcel parcel) {
		super(parcel);
		hour = parcel.readInt();
		minute = parcel.readInt();
		second = parcel.readInt();
	}

	CustomTimePicker$SavedState(Parcelable superState, int hour, int minute, int second) {
		super(superState);
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}
}

/*
 * Parcelable creator that rebuilds CustomTimePicker.SavedState objects from a parcel and makes
 * arrays of that type for the framework.
 */
package tiny.lib.ui.preference.widgets;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(final Parcel in) {
		return new CustomTimePicker.SavedState(in);
	}

	public final Object[] newArray(final int size) {
		return new CustomTimePicker.SavedState[size];
	}
}

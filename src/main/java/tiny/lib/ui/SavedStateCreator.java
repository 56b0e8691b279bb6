/*
 * Parcelable.Creator that rebuilds ExCompoundButton.SavedState objects through their Parcel
 * constructor. It also makes typed arrays of the requested size for them.
 */
package tiny.lib.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<ExCompoundButton.SavedState> {

	@Override
	public ExCompoundButton.SavedState createFromParcel(final Parcel in) {
		return new ExCompoundButton.SavedState(in);
	}

	@Override
	public ExCompoundButton.SavedState[] newArray(final int size) {
		return new ExCompoundButton.SavedState[size];
	}
}

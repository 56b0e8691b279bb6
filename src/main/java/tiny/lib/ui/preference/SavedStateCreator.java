package tiny.lib.ui.preference;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds VibrateType2Preference.SavedState instances from a Parcel for the platform's restore
 * path.
 */
final class SavedStateCreator implements Parcelable.Creator {
	public final Object createFromParcel(final Parcel in) {
		return new VibrateType2Preference.SavedState(in);
	}

	public final Object[] newArray(final int size) {
		return new VibrateType2Preference.SavedState[size];
	}
}

package tiny.lib.ui.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

import tiny.lib.misc.preference.VibrateType;

/**
 * Saved state that carries the VibrateType after the base state. writeToParcel and the Parcel
 * constructor must read and write in this same order.
 */
class VibrateType2Preference$SavedState extends Preference.BaseSavedState
{

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		vibrateType.writeToParcel(dest, flags);
	}

	public VibrateType2Preference$SavedState(Parcel source)
	{
		super(source);
		vibrateType = new VibrateType(source);
	}

	public VibrateType2Preference$SavedState(Parcelable superState)
	{
		super(superState);
	}

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	VibrateType vibrateType;

}

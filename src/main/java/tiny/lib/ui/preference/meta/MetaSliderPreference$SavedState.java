package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Value of a MetaSliderPreference, written after the base state.
 */
class MetaSliderPreference$SavedState extends View.BaseSavedState
{
	public static final Parcelable.Creator CREATOR = new SliderSavedStateCreator();
	int value;

	MetaSliderPreference$SavedState(Parcel source)
	{
		super(source);
		value = source.readInt();
	}

	MetaSliderPreference$SavedState(Parcelable superState)
	{
		super(superState);
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(value);
	}
}

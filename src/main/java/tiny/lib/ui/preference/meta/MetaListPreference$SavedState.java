package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Value and selected index of a MetaListPreference, written after the base state in that order.
 */
class MetaListPreference$SavedState extends View.BaseSavedState
{
	public static final Parcelable.Creator CREATOR = new ListSavedStateCreator();
	String value;
	int selectedIndex;

	MetaListPreference$SavedState(Parcel source)
	{
		super(source);
		value = source.readString();
		selectedIndex = source.readInt();
	}

	MetaListPreference$SavedState(Parcelable superState)
	{
		super(superState);
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(value);
		dest.writeInt(selectedIndex);
	}
}

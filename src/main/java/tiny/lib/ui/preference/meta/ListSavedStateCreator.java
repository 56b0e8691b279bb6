package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds MetaListPreference.SavedState when saved state is restored.
 */
final class ListSavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new MetaListPreference.SavedState(parcel);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new MetaListPreference.SavedState[size];
  }
}

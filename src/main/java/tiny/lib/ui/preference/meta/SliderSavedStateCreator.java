package tiny.lib.ui.preference.meta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator that rebuilds MetaSliderPreference.SavedState when saved state is restored.
 */
final class SliderSavedStateCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new MetaSliderPreference.SavedState(parcel);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new MetaSliderPreference.SavedState[size];
  }
}

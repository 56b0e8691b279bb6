package tiny.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Compound button with an icon. The checked state changes only through setChecked; a click does
 * not toggle it, so a subclass can take the state from elsewhere (e.g. a menu item).
 */
public class ExCompoundButton extends CompoundButton {

	public ExCompoundButton(Context context) {
		super(context);
	}

	public ExCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the drawable as the left compound drawable; null clears the icon.
	 */
	public void setCompoundIcon(Drawable d) {
		setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	@Override
	public void toggle() {
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.checked = isChecked();
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setChecked(ss.checked);
	}

	public static class SavedState extends View.BaseSavedState {
		boolean checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			checked = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}

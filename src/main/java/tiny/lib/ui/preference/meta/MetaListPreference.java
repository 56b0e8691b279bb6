/*
 * A list-valued MetaDialogPreference: entries, entryValues and the default come from XML
 * attributes, the row's TextView shows the entry matching the current value, and the dialog is an
 * AlertDialog single-choice list built on each open. selectedIndex links the steps:
 * configureBuilder sets it from the value, an ItemClickListener holding this preference handles
 * item clicks, and onDialogClosed commits entryValues[selectedIndex] on a positive close. Instance
 * state saves both the value and the index.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tiny.lib.ui.StyleUtils;

/**
 * Dialog preference row whose value is one of android:entryValues (as a String), chosen from
 * android:entries in a single-choice list. The row shows the chosen entry.
 */
public class MetaListPreference extends MetaDialogPreference
{
	// No field initialisers: these are set from the super constructor (init/readAttributes).
	CharSequence[] entries;
	CharSequence[] entryValues;
	int selectedIndex;
	private TextView valueView;

	public MetaListPreference(Context context)
	{
		super(context);
	}

	public MetaListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MetaListPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	protected void readAttributes(AttributeSet attrs, int defStyle)
	{
		super.readAttributes(attrs, defStyle);
		// Each attribute is obtained separately and its array recycled; an absent attribute leaves
		// the field as it was.
		TypedArray a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.entries);
		if (a != null)
		{
			if (a.hasValue(0))
				entries = a.getTextArray(0);
			a.recycle();
		}
		a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.entryValues);
		if (a != null)
		{
			if (a.hasValue(0))
				entryValues = a.getTextArray(0);
			a.recycle();
		}
		a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.defaultValue);
		if (a != null)
		{
			// The default is restored as a String, the same type that onDialogClosed stores.
			if (a.hasValue(0))
				restoreValue(a.getString(0));
			a.recycle();
		}
	}

	private int indexOf(Object value)
	{
		// Matching compares toString forms, so an Integer value 2 matches the entry value "2"; a
		// null value or no entryValues gives -1.
		if (value != null && entryValues != null)
			for (int i = 0; i < entryValues.length; i++)
				if (value.toString().equals(entryValues[i].toString()))
					return i;
		return -1;
	}

	protected View createContentView()
	{
		valueView = new TextView(getContext());
		return valueView;
	}

	protected void onValueChanged()
	{
		int index = indexOf(getValue());
		// A value that is not found, or an index past the end of entries, shows an empty string.
		valueView.setText(index >= 0 && entries != null && index < entries.length ? entries[index] : "");
	}

	/**
	 * The list is rebuilt on every click, so it always opens on the current value.
	 */
	protected boolean shouldRebuildDialog()
	{
		return true;
	}

	protected void configureBuilder(android.app.AlertDialog.Builder builder)
	{
		selectedIndex = indexOf(getValue());
		// An index of -1 opens the list with no item checked.
		builder.setSingleChoiceItems(entries, selectedIndex, new ItemClickListener(this));
	}

	protected View createDialogView(Context context)
	{
		// Null, since the list content is supplied through the builder.
		return null;
	}

	protected void updateDialogContent()
	{
	}

	protected void onDialogClosed(boolean positive)
	{
		// A negative close, or an index outside entryValues, keeps the value unchanged.
		if (positive && selectedIndex >= 0 && entryValues != null && selectedIndex < entryValues.length)
			trySetValue(entryValues[selectedIndex].toString());
	}

	protected Parcelable onSaveInstanceState()
	{
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.value = getValue() == null ? null : getValue().toString();
		state.selectedIndex = selectedIndex;
		return state;
	}

	protected void onRestoreInstanceState(Parcelable state)
	{
		if (!(state instanceof SavedState))
		{
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		selectedIndex = myState.selectedIndex;
		restoreValue(myState.value);
	}

	/**
	 * Value and selected index of a MetaListPreference, written after the base state in that order.
	 */
	static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new ListSavedStateCreator();
		String value;
		int selectedIndex;

		SavedState(Parcel source)
		{
			super(source);
			value = source.readString();
			selectedIndex = source.readInt();
		}

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			// Read back in the same order by the Parcel constructor; changing one side means
			// changing the other.
			dest.writeString(value);
			dest.writeInt(selectedIndex);
		}
	}
}

/*
 * A dialog preference holding an int count of seconds, edited through a CustomTimePicker. The
 * picker is filled from seconds on each dialog bind and read back on a positive close. The change
 * listener can veto the new value. Otherwise the value is stored when shouldPersist allows, and
 * the preference is told to redraw.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;
import tiny.lib.ui.preference.widgets.CustomTimePicker;

public class TimePickerPreference extends DialogPreference {
	public TimePickerPreference(Context context) {
		this(context, null);
	}

	/**
	 * defStyle is not passed on; this delegates to the two-argument constructor.
	 */
	public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		setDialogLayoutResource(LayoutIds.timePickerDialogLayout);
	}

    private Context context;
    
    private CustomTimePicker timePicker;

    /**
     * Fallback when no default is given or the stored value cannot be read; nothing here changes
     * it from 0.
     */
    private int defaultSeconds = 0;
    private int seconds = 0;
	
	@Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        timePicker = (CustomTimePicker) v.findViewById(ViewIds.timePicker);
        timePicker.setTotalSeconds(seconds);
    }

    @Override         
    protected Object onGetDefaultValue(TypedArray a, int index) {
    	// The XML default is read as an int with 0 as fallback, and arrives as defaultValue in
    	// onSetInitialValue.
    	return a.getInt(index, 0);
    }

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// With restore, defaultValue is ignored, and a failed read, such as a value stored with
		// another type, falls back to defaultSeconds.
		if (restore) {
			try {
				seconds = getPersistedInt(defaultSeconds);
			} catch (Exception e) {
				seconds = defaultSeconds;
			}
		} else {
			seconds = defaultValue == null ? defaultSeconds : ((Integer)defaultValue);
		}
		super.onSetInitialValue(restore, defaultValue);
	}

	@Override
    protected void onDialogClosed(boolean positiveResult) {
        // The picker is read first, so the listener sees the new value.
        int newSeconds = positiveResult ? timePicker.getTotalSeconds() : seconds;
        if (positiveResult && callChangeListener(newSeconds)) {
        	seconds = newSeconds;
        	if (shouldPersist()) {
	    		persistInt(seconds);
        	}
        	notifyChanged();
        }
        super.onDialogClosed(positiveResult);
    }    
}

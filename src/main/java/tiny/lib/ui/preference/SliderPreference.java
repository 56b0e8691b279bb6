/*
 * A dialog preference that edits an integer within minValue..maxValue through a seek bar and a
 * text field. Outside the dialog it shows the value with an optional prefix and suffix. value is
 * the committed number, while pendingValue collects edits while the dialog is open. Those edits
 * come from seek bar drags, typed text read in onKey, or the reset button. pendingValue becomes
 * value only on a positive close that the change listener accepts. The seek bar works in offsets
 * from minValue, so progress 0 stands for minValue.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.ui.AttributeIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;

import unnamed.AttributeReader;

public class SliderPreference extends DialogPreference implements View.OnClickListener, View.OnKeyListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Value the reset button restores; it also seeds value and pendingValue before any stored
	 * value is read.
	 */
	private int defaultValue;
	private int minValue;
	private int maxValue;
	private String prefix;
	private String suffix;

	private int value;
	private int pendingValue;
	private EditText valueEdit;
	private SeekBar seekBar;
	
	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SliderPreference(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		readAttributes(context, attrs);
	}
	
	/**
	 * android:defaultValue is tried first as a resource reference, then as a literal int, with 100
	 * if neither exists. Index 0 of the styled array overrides that, and indexes 1 and 2 give the
	 * range, defaulting to 1..199. Without any attributes, the slider therefore starts at 100, the
	 * middle of its range.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		int initialValue = 100;
		setDialogLayoutResource(LayoutIds.sliderDialogLayout);
		setWidgetLayoutResource(LayoutIds.sliderWidgetLayout);
        
		int defaultResId = AttributeReader.readResourceAttribute(attrs, "defaultValue");
		if (defaultResId != 0) {
			initialValue = context.getResources().getInteger(defaultResId);
		} else if (attrs != null) {
			initialValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 100);
		}

		final TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.sliderPreferenceAttrs);
		defaultValue = a.getInteger(0, initialValue);
		minValue = a.getInteger(1, 1);
		maxValue = a.getInteger(2, 199);
		prefix = a.getString(3);
		suffix = a.getString(4);
		// The TypedArray goes back to the framework here and must not be read afterwards.
		a.recycle();
		
		value = defaultValue;
		pendingValue = defaultValue;
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		// A null default becomes 0; anything other than an Integer throws ClassCastException.
		if (defaultValue == null) {
			this.defaultValue = 0;
		} else if (defaultValue instanceof Integer) {
			this.defaultValue = (Integer)defaultValue;
		} else {
			throw new ClassCastException("default value must be integer");
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		int value = defaultValue == null ? this.defaultValue : (Integer)defaultValue;
		this.value = restore ? getPersistedInt(value) : value;
		// Keeping pendingValue in step means a dialog closed without edits commits the same
		// number.
		pendingValue = this.value;
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		TextView valueView = (TextView)view.findViewById(ViewIds.labelValue);
		StringBuilder valueText = new StringBuilder();
		if (prefix != null) {
			valueText.append(prefix);
		}
		valueText.append(value);
		if (suffix != null) {
			valueText.append(suffix);
		}
		valueView.setText(valueText.toString());
	}

    @Override
    protected void onBindDialogView(View view) {
    	super.onBindDialogView(view);
		// Each opening starts from the committed value, not from an earlier dialog's edits.
		pendingValue = value;

		seekBar = (SeekBar)view.findViewById(ViewIds.labelSeekBar);
		// The bar spans maxValue - minValue steps; e.g. the range 1..199 gives max 198, and value
		// 100 sits at progress 99.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(value - minValue);
		seekBar.setOnSeekBarChangeListener(this);

		valueEdit = (EditText)view.findViewById(ViewIds.labelValueEdit);
		valueEdit.setText(Integer.toString(value));
		valueEdit.setOnKeyListener(this);
		
		TextView prefixView = (TextView)view.findViewById(ViewIds.labelPrefix);
		if (prefix == null) {
			prefixView.setVisibility(View.GONE);
		} else {
			prefixView.setText(prefix);
		}

		TextView suffixView = (TextView)view.findViewById(ViewIds.labelSuffix);
		if (suffix == null) {
			suffixView.setVisibility(View.GONE);
		} else {
			suffixView.setText(suffix);
		}
		
		View reset = view.findViewById(ViewIds.labelReset);
		reset.setOnClickListener(this);
    }
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Soft-keyboard input never reaches onKey, so the field is read once more here.
		if (positiveResult) {
			// onKey uses neither keyCode nor the event, only the view id and the field text, so
			// passing null still clamps and applies the typed value.
			onKey(valueEdit, KeyEvent.KEYCODE_ENTER, null);
		}
		
		// A vetoed change leaves value and storage untouched; pendingValue is reset from value at
		// the next dialog bind.
		if (positiveResult && callChangeListener(pendingValue)) {
			value = pendingValue;
			if (isPersistent()) {
				persistInt(value);
			}
			notifyChanged();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Parses on any key event reaching the field, not only Enter. Values outside the range are
		// clamped, e.g. 250 with max 199 becomes 199, but the field's text is not rewritten.
		// Unparsable text leaves pendingValue unchanged. Returning false lets the EditText still
		// handle the key.
		int id = v.getId();
		
		if (id == ViewIds.labelValueEdit) {
			try {
				pendingValue = Integer.parseInt(valueEdit.getText().toString());
				if (pendingValue < minValue) pendingValue = minValue;
				if (pendingValue > maxValue) pendingValue = maxValue;
				seekBar.setProgress(pendingValue - minValue);
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser filters out the setProgress calls made by onKey, onClick and onBindDialogView,
		// so those do not rewrite the text field.
		if (fromUser && valueEdit != null) {
			pendingValue = minValue + progress;
			valueEdit.setText(Integer.toString(pendingValue));
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.labelReset) {
			// Only the pending value is reset; nothing is stored until the dialog closes
			// positively.
			pendingValue = defaultValue;
			seekBar.setProgress(pendingValue - minValue);
			valueEdit.setText(Integer.toString(pendingValue));
		}
	}
	
	public final int getValue() {
		return value;
	}
	
	/**
	 * Stores and persists the value without calling the change listener and without a range check.
	 */
	public final void setValue(int newValue) {
		value = newValue;
		pendingValue = value;
		if (isPersistent()) {
			persistInt(value);
		}
		notifyChanged();
	}
	
	/**
	 * A new range takes effect at the next dialog bind, where the seek bar's max and progress are
	 * recomputed.
	 */
	public final void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public final void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}

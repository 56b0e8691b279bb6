/*
 * A dialog preference that lets the user pick an ARGB color and stores it as an int. The user can
 * pick through hue, saturation/value and alpha widgets or through a hex text field. Each widget
 * reports changes through one of the listener interfaces this class implements. Each handler
 * builds a new color and passes it to updateViews, which records it as selectedColor and refreshes
 * the bound widgets, skipping those the caller flags as the source. currentColor is the committed
 * color and changes only when the dialog closes with a positive result or through setColor. The
 * isUpdating flag stops the hex field's own text updates from being parsed back as user input.
 */
package tiny.lib.ui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import tiny.lib.misc.ExFactory;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;
import tiny.lib.ui.preference.widgets.HsvAlphaSelectorView;
import tiny.lib.ui.preference.widgets.HsvColorValueView;
import tiny.lib.ui.preference.widgets.HsvHueSelectorView;
import tiny.lib.ui.preference.widgets.OnProgressListener;
import tiny.lib.ui.preference.widgets.OnRangeChangedListener;
import tiny.lib.ui.preference.widgets.ValueListener;

import unnamed.AttributeReader;

public class ColorPickerPreference extends DialogPreference implements android.text.TextWatcher,
		OnProgressListener, OnRangeChangedListener, ValueListener {
	
	private HsvHueSelectorView hueSelector;
	private View previewView;
	private HsvAlphaSelectorView alphaSelector;
	private HsvColorValueView colorValueView;
    /**
     * Committed color: shown in the widget area, persisted, and the starting point of every
     * dialog.
     */
    private int currentColor = Color.BLACK;
    /**
     * Color being edited in the open dialog. Every updateViews call overwrites it, and it is
     * copied to currentColor only on an accepted positive close.
     */
    private int selectedColor = currentColor;
    /**
     * Fallback color for onSetInitialValue when the framework passes no default.
     */
    private int defaultColor = currentColor;
    private boolean alphaSliderEnabled = true;

	/**
	 * Package-private because HideKeyboardTask reads this field's window token.
	 */
	EditText hexEditText;
	
    public ColorPickerPreference(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr);
    }
 
    public ColorPickerPreference(Context context, AttributeSet attr, int style) {
    	super(context, attr, style);
        readAttributes(context, attr);
    }
    
    /**
     * Shared by both constructors; it sets the layouts, then resolves the default color from
     * android:defaultValue. A value starting with "#" is parsed as hex, e.g. "#80FF0000" gives
     * alpha 0x80 and red 0xFF. Any other value is read as a resource reference whose integer
     * becomes the default. If no reference is found, defaultColor keeps Color.BLACK.
     */
    private void readAttributes(Context context, AttributeSet attr) {
		setDialogLayoutResource(LayoutIds.colorPickerDialogLayout);
		setWidgetLayoutResource(LayoutIds.colorWidgetLayout);
		setDialogTitle("");
        
		String defaultValue = attr == null ? null 
			: attr.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
		defaultValue = (defaultValue == null) ? "#FF000000" : defaultValue;
        if (defaultValue.startsWith("#")) {
       		try {
				defaultColor = parseColor(defaultValue);
			} catch (NumberFormatException exception) {
				Log.e("ColorPickerPreference", "Color format error: " + defaultValue);
				// A wrong length or non-hex digits fall back to opaque black.
				defaultColor = parseColor("#FF000000");
			}
        } else {
        	int defaultResId = AttributeReader.readResourceAttribute(attr, "defaultValue");
        	if (defaultResId != 0) {
        		defaultColor = context.getResources().getInteger(defaultResId);
        	}
        }
		// alphaSlider is not a framework attribute, so it is read without a namespace.
		alphaSliderEnabled = attr == null ? true : attr.getAttributeBooleanValue(
			null, "alphaSlider", true);
		currentColor = defaultColor;
		// No views are bound yet, so this only sets selectedColor; the null checks in updateViews
		// skip every widget.
		updateViews(currentColor, false, false, false);
    }

    @Override
    protected void onBindDialogView(View view) {
    	super.onBindDialogView(view);

		alphaSelector = (HsvAlphaSelectorView) view.findViewById(ViewIds.labelAlpha);
		hueSelector = (HsvHueSelectorView) view.findViewById(ViewIds.labelHue);
		colorValueView = (HsvColorValueView) view.findViewById(ViewIds.labelColorValue);
		previewView = view.findViewById(ViewIds.labelPreview);
		hexEditText = (EditText) view.findViewById(ViewIds.labelHex);
		
		// Wires each picker back to this object's listener callbacks, so picker changes come back
		// through updateViews.
		alphaSelector.setListener(this);
		hueSelector.setListener(this);
		colorValueView.setListener(this);
		
        if (!alphaSliderEnabled) {
        	alphaSelector.setVisibility(View.GONE);
        }

		// Fills the new widgets from currentColor, so edits left from a cancelled dialog are
		// dropped. The text watcher is attached only afterwards, so this initial setText never
		// reaches onTextChanged.
		updateViews(currentColor, false, false, false);
		hexEditText.addTextChangedListener(this);
    }

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// HideKeyboardTask is handed to ExFactory.post rather than run here; the task checks for a
		// missing dialog and a null window token itself.
		ExFactory.post(new HideKeyboardTask(this));
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	
		View previewLabel = view.findViewById(ViewIds.labelPreview);
		final FrameLayout frame = (FrameLayout) view.findViewById(ViewIds.labelFrame);
	
		// The swatch shows the committed color only when enabled; a disabled preference gets fixed
		// dark grey colors instead.
		if (isEnabled()) {
			previewLabel.setBackgroundColor(currentColor);
			frame.setBackgroundColor(Color.rgb(123, 123, 123));
		} else {
			previewLabel.setBackgroundColor(Color.argb(255, 42,	45, 42));
			frame.setBackgroundColor(Color.rgb(59, 59, 59));
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// callChangeListener can veto the change, in which case currentColor, storage and the
		// widget area all stay as they were. A negative close simply discards selectedColor.
		if (positiveResult && callChangeListener(selectedColor)) {
			currentColor = selectedColor;
			if (isPersistent()) {
				persistInt(currentColor);
			}
			notifyChanged();
		}
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		// A null default becomes 0, which as a color is fully transparent black; anything other
		// than an Integer throws ClassCastException.
		if (defaultValue == null) {
			defaultColor = 0;
		} else if (defaultValue instanceof Integer) {
			defaultColor = (Integer)defaultValue;
		} else {
			throw new ClassCastException("default color must be color (integer)");
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// A default given by the framework wins over defaultColor. With restore, the persisted int
		// is read, and color only covers a missing stored value.
		int color = defaultValue == null ? defaultColor : (Integer)defaultValue;
		currentColor = restore ? getPersistedInt(color) : color;
		updateViews(currentColor, false, false, false);
	}
	
	@Override
	public final void onRangeChanged(float saturation, float value) {
		// Starts from the selection's HSV, then overwrites all three components: hue from the hue
		// selector, saturation and value from the range view. Alpha is passed separately because
		// HSVToColor takes it as its own argument. The flags skip redrawing the two views that
		// already show these values.
		float[] hsv = new float[3];
		Color.colorToHSV(selectedColor, hsv);
		hsv[0] = hueSelector.getHue();
		hsv[1] = saturation;
		hsv[2] = value;
		updateViews(Color.HSVToColor(Color.alpha(selectedColor), hsv), true, true, false);
	}

	@Override
	public final void onProgress(float hue) {
		float[] hsv = new float[3];
		Color.colorToHSV(selectedColor, hsv);
		// Only hue changes; saturation and value come from selectedColor. The value view gets the
		// new hue after updateViews, because updateViews skips it here.
		hsv[0] = hue;

		updateViews(Color.HSVToColor(Color.alpha(selectedColor), hsv), true, true, false);
		colorValueView.setHue(hue);
	}

	/**
	 * For example, alpha 128 (0x80) applied to selectedColor 0xFF336699 gives 0x80336699.
	 */
	@Override
	public final void onValueChanged(int alpha) {
		// Only the alpha byte is replaced, so the RGB part does not drift through HSV.
		updateViews((selectedColor & 0x00FFFFFF) | (alpha << 24), true, true, false);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The user's edits are parsed on every keystroke. A valid value updates every widget
		// except the field itself, so the caret stays put. Invalid text turns red and leaves
		// selectedColor at its last valid value.
		if (!isUpdating) {
			String stringValue = hexEditText.getText().toString();
			try {
				int color = parseColor(stringValue);
				updateViews(color, false, false, true);
				hexEditText.setTextColor(Resources.getSystem().getColor(android.R.color.widget_edittext_dark));
			} catch (NumberFormatException e) {
				hexEditText.setTextColor(Color.RED);
			}
		}
	}
	
	// Set while updateViews runs, so its own text changes are not parsed back
	private boolean isUpdating = false;
	
	public final int getColor() {
		return currentColor;
	}
	
	/**
	 * Sets and persists the color directly, without calling the change listener. It also updates
	 * selectedColor and the widgets of any open dialog.
	 */
	public final void setColor(int color) {
		currentColor = color;
		updateViews(color, false, false, false);
		if (isPersistent()) {
			persistInt(currentColor);
		}
		notifyChanged();
	}
	
	/**
	 * Central sink for every color change. It records color as selectedColor and converts it to
	 * HSV once. It then refreshes each widget that is bound and not flagged as the source; the
	 * alpha selector and preview always follow. isUpdating brackets these writes so onTextChanged
	 * ignores the hex text set here.
	 */
	private void updateViews(int color, boolean fromValuePicker, boolean fromHuePicker, boolean fromText) {
		selectedColor = color;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		isUpdating = true;
	
		if (alphaSelector != null) {
			alphaSelector.setColor(selectedColor);
			alphaSelector.setAlpha(Color.alpha(selectedColor));
		}
		if (colorValueView != null && !fromValuePicker) {
			colorValueView.setHsv(hsv);
		}
		if (hueSelector != null && !fromHuePicker) {
			hueSelector.setHue(hsv[0]);
		}
		if (hexEditText != null && !fromText) {
			// Each channel becomes two lowercase hex digits, zero-padded, e.g. 0xFF0A0B0C gives
			// "#ff0a0b0c".
			int c = selectedColor;
			String a = Integer.toHexString(Color.alpha(c));
			String r = Integer.toHexString(Color.red(c));
			String g = Integer.toHexString(Color.green(c));
			String b = Integer.toHexString(Color.blue(c));
		
			hexEditText.setText("#"	+ (a.length() == 1 ? "0" + a : a)
				+ (r.length() == 1 ? "0" + r : r)
				+ (g.length() == 1 ? "0" + g : g)
				+ (b.length() == 1 ? "0" + b : b));
		}
		
		if (previewView != null) {
			previewView.setBackgroundColor(selectedColor);
		}

		isUpdating = false;
	}

	/**
	 * Every "#" is stripped, then either 8 hex digits (AARRGGBB) or 6 digits (RRGGBB, alpha 255)
	 * are accepted. Any other length leaves the -1 markers in place and throws
	 * NumberFormatException. A non-hex pair throws the same exception from Integer.parseInt.
	 */
	private static int parseColor(String colorString) {
		int alpha = -1, red = -1, green = -1, blue = -1;
		if (colorString.startsWith("#")) {
			colorString = colorString.replace("#", "");
		}
	
		if (colorString.length() == 8) {
			alpha = Integer.parseInt(colorString.substring(0, 2), 16);
			red = Integer.parseInt(colorString.substring(2, 4), 16);
			green = Integer.parseInt(colorString.substring(4, 6), 16);
			blue =  Integer.parseInt(colorString.substring(6, 8), 16);
		} else if (colorString.length() == 6) {
			alpha = 255;
			red = Integer.parseInt(colorString.substring(0, 2), 16);
			green = Integer.parseInt(colorString.substring(2, 4), 16);
			blue = Integer.parseInt(colorString.substring(4, 6), 16);
		}

		if (alpha < 0 || red < 0 || green < 0 || blue < 0) {
			throw new NumberFormatException();
		}

		return Color.argb(alpha, red, green, blue);
	}	
}

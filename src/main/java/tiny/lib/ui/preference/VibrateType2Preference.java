/*
 * Edits a vibration pattern (pulse length, pause length, repeat count and an on/off switch) in a
 * dialog, stores it as a VibrateType and persists it as that type's spec string. The starting
 * value is the persisted string, else the XML default, else a fresh VibrateType. applyType
 * installs it, rewrites the summary and updates dependents. When the dialog opens,
 * onBindDialogView maps the value onto three seek bars; on OK, onDialogClosed reads the bars back,
 * persists, applies and plays the pattern once. When not persistent, the value survives state
 * saves through SavedState.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.misc.preference.VibrateMode;
import tiny.lib.misc.preference.VibrateType;
import tiny.lib.ui.LabelIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;

import unnamed.TinyLog;

public class VibrateType2Preference extends DialogPreference
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Current pattern; applyType replaces the reference and the dialog never edits it in place.
	 */
	private VibrateType value;
	/**
	 * Taken from the first non-null summary that applyType sees and kept from then on, so the
	 * formatted summaries set later never replace it.
	 */
	private String summaryFormat;
	private CheckBox enableCheckBox;
	private SeekBar pulseSeek;
	private SeekBar pauseSeek;
	private SeekBar repeatSeek;
	private TextView durationLabel;
	private TextView pauseLabel;
	private TextView repeatLabel;
	private ViewGroup container;

	public VibrateType2Preference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Gives bind and dialog code a value before onSetInitialValue runs.
		this.value = new VibrateType();
		setDialogLayoutResource(LayoutIds.vibrateTypeDialogLayout);
		setPositiveButtonText(LabelIds.positiveButton);
		setNegativeButtonText(LabelIds.negativeButton);
	}

	public VibrateType2Preference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public VibrateType2Preference(Context context)
	{
		this(context, null, 0);
	}

	/**
	 * Also stores the parsed default in value, so onSetInitialValue can fall back to it when
	 * neither a persisted string nor a default object is usable.
	 */
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		value = new VibrateType(a.getString(index));
		return value;
	}

	/**
	 * Order of preference: persisted string (only when restore is true), then a default given as a
	 * VibrateType or String, then the current value.
	 */
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		VibrateType loadedValue = null;
		if (restore)
		{
			String s = getPersistedString(null);
			if (s != null)
				loadedValue = new VibrateType(s);
		}

		if (loadedValue == null && defaultValue != null)
		{
			if (defaultValue instanceof VibrateType)
				loadedValue = (VibrateType) defaultValue;
			else if (defaultValue instanceof String)
				loadedValue = new VibrateType((String) defaultValue);
		}

		applyType(loadedValue != null ? loadedValue : value);
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		// Dependents are disabled when this preference is disabled or vibration is switched off or has no repeats.
		notifyDependencyChange(!isEnabled() || !value.enabled || value.repeatCount <= 0);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		enableCheckBox = (CheckBox) view.findViewById(ViewIds.enableCheck);
		container = (ViewGroup) view.findViewById(ViewIds.settingsContainer);
		pulseSeek = (SeekBar) view.findViewById(ViewIds.pulseSeek);
		pauseSeek = (SeekBar) view.findViewById(ViewIds.pauseSeek);
		repeatSeek = (SeekBar) view.findViewById(ViewIds.repeatSeek);
		durationLabel = (TextView) view.findViewById(ViewIds.pulseLabel);
		pauseLabel = (TextView) view.findViewById(ViewIds.pauseLabel);
		repeatLabel = (TextView) view.findViewById(ViewIds.repeatLabel);

		// Slider progress p stands for (p+1) steps: 10 ms for pulse and 20 ms for pause. Example:
		// pulseMs 50 gives progress 4 and pauseMs 100 gives progress 4. Integer division
		// truncates, so pulseMs 55 also shows as 4 and reads back as 50.
		pulseSeek.setProgress((value.pulseMs / 10) - 1);
		pauseSeek.setProgress((value.pauseMs / 20) - 1);
		// Repeat progress is count minus one; for example, 3 repeats give progress 2.
		repeatSeek.setProgress(value.repeatCount - 1);
		pulseSeek.setOnSeekBarChangeListener(this);
		pauseSeek.setOnSeekBarChangeListener(this);
		repeatSeek.setOnSeekBarChangeListener(this);

		// A zero repeat count shows as unchecked, matching the summary and dependency rule in
		// applyType.
		enableCheckBox.setChecked(value.enabled && value.repeatCount > 0);
		enableCheckBox.setOnClickListener(this);

		// Calling onClick directly sets the container's enabled state from the checkbox before the
		// user touches anything.
		onClick(enableCheckBox);
		updateLabels();
	}

	/**
	 * Inverse of the mapping in onBindDialogView. For example, pulse progress 4 shows 50 ms, pause
	 * progress 4 shows 100 ms, and repeat progress 2 shows 3.
	 */
	private void updateLabels()
	{
		Context context = getContext();
		int pulse = (pulseSeek.getProgress() + 1) * 10;
		durationLabel.setText(context.getString(LabelIds.pulseFormat, pulse));

		int pause = (pauseSeek.getProgress() + 1) * 20;
		pauseLabel.setText(context.getString(LabelIds.pauseFormat, pause));

		int repeats = repeatSeek.getProgress() + 1;
		repeatLabel.setText(context.getString(LabelIds.repeatFormat, repeats));
	}

	/**
	 * Depth first: it enables or disables the leaves, then each group itself, so nested rows
	 * follow the checkbox too.
	 */
	private void setEnabledRecursive(ViewGroup parent, boolean enabled)
	{
		int n = parent.getChildCount();
		for (int i = 0; i < n; i++)
		{
			View view = parent.getChildAt(i);
			if (view instanceof ViewGroup)
				setEnabledRecursive((ViewGroup) view, enabled);
			else
				view.setEnabled(enabled);
		}

		parent.setEnabled(enabled);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (positiveResult)
		{
			// A new object is built instead of editing value, so a change listener that refuses
			// leaves the old pattern untouched. The mode is always Simple.
			VibrateType result = new VibrateType();
			result.mode = VibrateMode.Simple;
			result.enabled = enableCheckBox.isChecked();
			result.pulseMs = (pulseSeek.getProgress() + 1) * 10;
			result.pauseMs = (pauseSeek.getProgress() + 1) * 20;
			result.repeatCount = repeatSeek.getProgress() + 1;

			// On refusal nothing is persisted, applied or played.
			if (callChangeListener(result))
			{
				if (isPersistent())
					persistString(result.toSpecString());

				applyType(result);
				Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator == null)
					TinyLog.logError("Can't get Vibrator service");
				else
				{
					TinyLog.logDebug("Vibrating '%s'", result);
					// Repeat index -1 plays the timing array once as a preview. A null or empty
					// array plays nothing.
					long[] timings = result.buildTimings();
					if (timings != null && timings.length != 0)
						vibrator.vibrate(timings, -1);
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Programmatic setProgress calls during bind don't refresh the labels here;
		// onBindDialogView calls updateLabels itself.
		if (fromUser)
			updateLabels();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	protected Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		// A persistent preference can reload its value from storage, so only the parent's state is
		// saved.
		if (isPersistent())
			return superState;

		SavedState myState = new SavedState(superState);
		myState.vibrateType = value;
		return myState;
	}

	protected void onRestoreInstanceState(Parcelable state)
	{
		// Only an exact SavedState is unwrapped. Any other state, or null, goes to the parent
		// unchanged.
		if (state == null || !state.getClass().equals(SavedState.class))
			super.onRestoreInstanceState(state);
		else
		{
			SavedState myState = (SavedState) state;
			super.onRestoreInstanceState(myState.getSuperState());
			applyType(myState.vibrateType);
		}
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	public void onClick(View view)
	{
		if (view == enableCheckBox)
		{
			boolean enabled = enableCheckBox.isChecked();
			setEnabledRecursive(container, enabled);
		}
	}

	/**
	 * Even with a null type, it still calls notifyChanged and disables dependents. The summary is
	 * rewritten only when the format holds a %s slot. For example, a summary of "Vibrate: %s"
	 * becomes that text with the pulse/pause/repeat description, or the disabled label, in the
	 * slot.
	 */
	private void applyType(VibrateType type)
	{
		value = type;
		if (type != null)
		{
			if (summaryFormat == null)
			{
				CharSequence summary = getSummary();
				if (summary != null)
					summaryFormat = summary.toString();
			}

			if (summaryFormat != null && summaryFormat.indexOf("%s") >= 0)
			{
				String summary = type.enabled && type.repeatCount > 0
								 ? getContext().getString(LabelIds.vibrateSummaryFormat,
														  type.pulseMs,
														  type.pauseMs,
														  type.repeatCount)
								 : getContext().getString(LabelIds.vibrateDisabled);
				setSummary(String.format(summaryFormat, summary));
			}
		}
		notifyChanged();
		// Dependents turn off when this preference is disabled, has no type, is switched off or
		// has zero repeats.
		notifyDependencyChange(!isEnabled() || type == null || !type.enabled || type.repeatCount <= 0);
	}

	/**
	 * Parcel layout is the parent's state followed by the VibrateType. writeToParcel and the
	 * Parcel constructor must keep this same order.
	 */
	static class SavedState extends Preference.BaseSavedState
	{

		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			vibrateType.writeToParcel(dest, flags);
		}

		public SavedState(Parcel source)
		{
			super(source);
			vibrateType = new VibrateType(source);
		}

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		/**
		 * Factory the platform uses to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		VibrateType vibrateType;

	}
}

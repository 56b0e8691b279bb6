/*
 * Edits a vibration pattern inline with the same checkbox, three sliders and
 * slider-to-milliseconds mapping as the dialog preference. Unlike the dialog, it keeps one
 * VibrateType and rewrites it in place. User drags mark the view dirty and refresh the labels.
 * When the touch ends, the pattern is read from the views and played if enabled. Ticking the
 * checkbox toggles the settings container and reads the views as well.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.misc.preference.VibrateMode;
import tiny.lib.misc.preference.VibrateType;
import tiny.lib.misc.utils.ViewUtils;
import tiny.lib.ui.LabelIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;

public class VibrateTypeSettingsView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * A single instance that readFromViews overwrites field by field instead of replacing it.
     */
    private VibrateType vibrateType;

    public VibrateTypeSettingsView(Context context)
    {
	super(context);
	init(context);
    }

    public VibrateTypeSettingsView(Context context, AttributeSet attrs)
    {
	super(context, attrs);
	init(context);
    }

    private CheckBox enableCheckBox;
    private SeekBar pulseSeek;
    private SeekBar pauseSeek;
    private SeekBar repeatSeek;
    private TextView pulseLabel;
    private TextView pauseLabel;
    private TextView repeatLabel;
    private ViewGroup container;

    /**
     * Set by user drags and cleared at touch end, so one drag gives at most one preview.
     */
    private boolean dirty;

    private void init(Context context)
    {
	vibrateType = new VibrateType();
	// Attaching to this view lets the findViewById calls below find the inflated children.
	LayoutInflater.from(context).inflate(LayoutIds.vibrateTypeSettings, this, true);
	enableCheckBox = (CheckBox)findViewById(ViewIds.enableCheck);
	container = (ViewGroup)findViewById(ViewIds.settingsContainer);
	pulseSeek = (SeekBar)findViewById(ViewIds.pulseSeek);
	pauseSeek = (SeekBar)findViewById(ViewIds.pauseSeek);
	repeatSeek = (SeekBar)findViewById(ViewIds.repeatSeek);

	pulseLabel = (TextView)findViewById(ViewIds.pulseLabel);
	pauseLabel = (TextView)findViewById(ViewIds.pauseLabel);
	repeatLabel = (TextView)findViewById(ViewIds.repeatLabel);

	pulseSeek.setOnSeekBarChangeListener(this);
	pauseSeek.setOnSeekBarChangeListener(this);
	repeatSeek.setOnSeekBarChangeListener(this);
	enableCheckBox.setOnClickListener(this);
	// Labels must be filled here because the progress listener only reacts to user moves.
	updateLabels();
    }

    /**
     * Progress 0 on every bar gives a 10 ms pulse, a 20 ms pause and 1 repeat. The mode is always
     * Simple.
     */
    private void readFromViews()
    {
	VibrateType result = vibrateType;
	result.mode = VibrateMode.Simple;
	result.enabled = enableCheckBox.isChecked();
	result.pulseMs = (pulseSeek.getProgress() + 1) * 10;
	result.pauseMs = (pauseSeek.getProgress() + 1) * 20;
	result.repeatCount = repeatSeek.getProgress() + 1;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
	// Only user drags refresh the labels and mark the pattern for a preview.
	if(fromUser)
	{
	    dirty = true;
	    updateLabels();
	}
    }

    // All three labels are rewritten whichever bar moved.
    private void updateLabels()
    {
	    Context context = getContext();
	    int pulse = (pulseSeek.getProgress() + 1) * 10;
	    pulseLabel.setText(context.getString(LabelIds.pulseFormat, pulse));

	    int pause = (pauseSeek.getProgress() + 1) * 20;
	    pauseLabel.setText(context.getString(LabelIds.pauseFormat, pause));

	    int repeats = repeatSeek.getProgress() + 1;
	    repeatLabel.setText(context.getString(LabelIds.repeatFormat, repeats));
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
	// Only a drag that actually moved a bar triggers a preview. Touching without moving, or using
	// the checkbox, plays nothing.
	if(dirty)
	{
	    dirty = false;
	    readFromViews();
	    if(vibrateType.enabled)
		vibrateType.vibrate();
	}
    }

    public void onClick(View view)
    {
	if(view == enableCheckBox)
	{
	    boolean enabled = enableCheckBox.isChecked();
	    ViewUtils.setEnabledRecursive(container, enabled);
	    // Keeps the stored enabled flag in step with the checkbox even when no slider is dragged.
	    readFromViews();
	}
    }
}

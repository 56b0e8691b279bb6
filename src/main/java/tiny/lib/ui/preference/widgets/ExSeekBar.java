/*
 * Seek bar whose reported progress is shifted by an offset. The underlying bar runs from 0 to max
 * minus offset, and getOffsetProgress adds the offset back. It registers itself as the superclass
 * listener and forwards events to the listener stored by setOnSeekBarChangeListener, passing
 * offset progress instead of raw progress.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ExSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private int offset = 0;
	// No initialiser: the SeekBar constructor has already stored android:max through setMax.
	private int max;
	private OnSeekBarChangeListener listener;
	
	public ExSeekBar(Context context) {
		super(context);
		super.setOnSeekBarChangeListener(this);
	}

	public ExSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnSeekBarChangeListener(this);
	}

	public ExSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnSeekBarChangeListener(this);
	}
	
	@Override
	public int getProgress() {
		return super.getProgress();
	}
	
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
	}
	
	public final int getOffsetProgress() {
		return super.getProgress() + offset;
	}
	
	/**
	 * Values below the offset are clamped to it, so raw progress never goes negative; e.g. offset
	 * 10 with progress 25 stores raw progress 15.
	 */
	public final void setOffsetProgress(int progress) {
		if (progress < offset) {
			progress = offset;
		}
		super.setProgress(progress - offset);
	}
	
	@Override
	public void setMax(int max) {
		this.max = max;
		super.setMax(this.max - offset);
	}
	
	/**
	 * Reapplies the stored max so the raw range shrinks: max 100 with offset 10 gives a raw max of
	 * 90.
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
		setMax(max);
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.listener = l;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (listener != null) {
			listener.onProgressChanged(this, getOffsetProgress(), fromUser);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}
}

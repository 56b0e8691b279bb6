package tiny.lib.misc.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;

import unnamed.AppContext;

/**
 * A vibration pattern: repeatCount pulses of pulseMs, separated by pauses of pauseMs. It is stored
 * as a spec string "mode;enabled;pulse;pause;repeat", e.g. "Simple;1;50;100;3".
 */
public class VibrateType implements Parcelable {
	public VibrateMode mode = VibrateMode.Simple;
	public boolean enabled = false;
	public int pulseMs = 50;
	public int pauseMs = 100;
	public int repeatCount = 1;

	public VibrateType() {
	}

	/**
	 * The inverse of toSpecString; null or a malformed spec leaves the defaults.
	 */
	public VibrateType(String spec) {
		if (spec == null)
			return;
		String[] parts = spec.split(";");
		if (parts.length != 5)
			return;
		try {
			VibrateMode mode = VibrateMode.valueOf(parts[0]);
			boolean enabled = "1".equals(parts[1]);
			int pulseMs = Integer.parseInt(parts[2]);
			int pauseMs = Integer.parseInt(parts[3]);
			int repeatCount = Integer.parseInt(parts[4]);
			this.mode = mode;
			this.enabled = enabled;
			this.pulseMs = pulseMs;
			this.pauseMs = pauseMs;
			this.repeatCount = repeatCount;
		} catch (IllegalArgumentException e) {
			// NumberFormatException is an IllegalArgumentException too; the defaults stay.
		}
	}

	public VibrateType(Parcel source) {
		mode = VibrateMode.valueOf(source.readString());
		enabled = source.readInt() != 0;
		pulseMs = source.readInt();
		pauseMs = source.readInt();
		repeatCount = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor: mode, enabled, pulse, pause, repeat.
		dest.writeString(mode.name());
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(pulseMs);
		dest.writeInt(pauseMs);
		dest.writeInt(repeatCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String toSpecString() {
		return mode.name() + ";" + (enabled ? 1 : 0) + ";" + pulseMs + ";" + pauseMs + ";" + repeatCount;
	}

	/**
	 * Vibrator timings {0, pulse, pause, pulse, ..., pulse} with repeatCount pulses; empty when
	 * vibration is off or there is nothing to repeat.
	 */
	public long[] buildTimings() {
		if (!enabled || repeatCount <= 0)
			return new long[0];
		long[] timings = new long[repeatCount * 2];
		timings[0] = 0;
		for (int i = 0; i < repeatCount; i++) {
			timings[2 * i + 1] = pulseMs;
			if (2 * i + 2 < timings.length)
				timings[2 * i + 2] = pauseMs;
		}
		return timings;
	}

	/**
	 * Plays the pattern once.
	 */
	public void vibrate() {
		long[] timings = buildTimings();
		Vibrator vibrator = (Vibrator) AppContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && timings.length != 0)
			vibrator.vibrate(timings, -1);
	}

	@Override
	public String toString() {
		return toSpecString();
	}
}

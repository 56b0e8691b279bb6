/*
 * Three priority levels, each pairing a numeric value of -10, 0 or 10 with a string resource used
 * as its display text.
 */
package unnamed;

import fennevio.apps.moogly.R;

import tiny.lib.misc.ExFactory;

public enum Priority {
	
	Low(-10, R.string.priority_low),
	Normal(0, R.string.priority_normal),
	High(10, R.string.priority_high);
	
	public final int value;
	public final int labelRes;
	
	private Priority(int value, int labelRes) {
		this.value = value;
		this.labelRes = labelRes;
	}
	
	public final int getValue() {
		return value;
	}
	
	public final int getLabelRes() {
		return labelRes;
	}

	/**
	 * Unknown values fall back to Normal: fromValue(5) gives Normal.
	 */
	public static Priority fromValue(int value) {
		for (Priority priority : values())
			if (value == priority.value)
				return priority;
		return Normal;
	}
	
	/**
	 * Matches the ordinal for any non-null priority; null gives 0, the index of Low.
	 */
	public static int indexOf(Priority priority) {
		int i = 0;
		for (final Priority candidate : Priority.values()) {
			if (priority == candidate) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
	public static Priority fromOrdinal(int ordinal) {
		final Priority[] values = values();
		// Out-of-range ordinals such as -1 or 3 fall back to Normal.
		return (ordinal >= 0 && ordinal < values.length) ? values()[ordinal] : Normal;
	}
	
	@Override
	public final String toString() {
		return labelRes != 0 ? ExFactory.getString(labelRes) : super.toString();
	}

}

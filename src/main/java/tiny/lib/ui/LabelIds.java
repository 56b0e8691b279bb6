/*
 * Collects integer string resource ids so other code can refer to them through named fields. There
 * are two groups. The first group holds fixed numeric literals that stay exactly as written if the
 * app's string table is regenerated. The second group reads R.string fields from the app's
 * generated R class, so those values follow any changes in the resources. Both groups are plain
 * static constants with no behavior.
 */
package tiny.lib.ui;

import fennevio.apps.moogly.R;

public final class LabelIds {
	/**
	 * The fields named label followed by a suffix are literal values. If the matching strings move
	 * in the resource table, these must be updated here by hand, since nothing ties them to R.
	 */
	public static final int label7f0e002c = 2131623980;
	public static final int label7f0e0034 = 2131623988;
	public static final int label7f0e0028 = 2131623976;
	public static final int label7f0e0025 = 2131623973;
	public static final int label7f0e000a = 2131623946;
	public static final int label7f0e002b = 2131623979;
	public static final int label7f0e0038 = 2131623992;
	public static final int label7f0e000b = 2131623947;
	public static final int label7f0e002d = 2131623981;
	public static final int label7f0e0031 = 2131623985;
	public static final int label7f0e0030 = 2131623984;
	public static final int label7f0e002e = 2131623982;
	public static final int label7f0e002f = 2131623983;
	public static final int label7f0e0036 = 2131623990;
	public static final int label7f0e002a = 2131623978;
	public static final int label7f0e0009 = 2131623945;
	public static final int label7f0e000f = 2131623951;
	public static final int label7f0e000d = 2131623949;
	public static final int label7f0e0035 = 2131623989;
	public static final int label7f0e003a = 2131623994;
	public static final int label7f0e0037 = 2131623991;
	public static final int label7f0e0024 = 2131623972;
	public static final int label7f0e000e = 2131623950;
	public static final int label7f0e0027 = 2131623975;
	public static final int label7f0e0039 = 2131623993;
	public static final int label7f0e0026 = 2131623974;
	public static final int label7f0e0033 = 2131623987;
	public static final int label7f0e0023 = 2131623971;
	/**
	 * From here on, each value comes from R.string: titles for hours, minutes and seconds, labels
	 * and dialog buttons, pulse, pause, repeat and vibrate texts, and the help title.
	 */
	public static final int hourTitle = R.string.hour_title;
	public static final int minuteTitle = R.string.minute_title;
	public static final int secondTitle = R.string.second_title;
	public static final int incrementLabel = R.string.increment_label;
	public static final int decrementLabel = R.string.decrement_label;
	public static final int positiveButton = R.string.positive_button;
	public static final int negativeButton = R.string.negative_button;
	public static final int pulseFormat = R.string.pulse_format;
	public static final int pauseFormat = R.string.pause_format;
	public static final int repeatFormat = R.string.repeat_format;
	public static final int vibrateSummaryFormat = R.string.vibrate_summary_format;
	public static final int vibrateDisabled = R.string.vibrate_disabled;
	public static final int helpTitle = R.string.help_title;
}

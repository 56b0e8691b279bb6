/*
 * Integer view ids, looked up by field name, for the views in the app's layouts. Some are fixed
 * numeric literals that do not follow the resource table when it is regenerated. The others read
 * R.id fields from the generated R class, so they stay in step with the layouts. Together they
 * cover header, content, footer and root views, the label, image, value and seek controls, the
 * vibrate settings, preference title, summary and widget frame, the time picker and the three
 * dialog buttons.
 */
package tiny.lib.ui;

import fennevio.apps.moogly.R;

public final class ViewIds {
	/**
	 * The first four literals carry descriptive names; they must match the ids used in the layouts
	 * by hand.
	 */
	public static final int contentView = 2131296266;
	public static final int footerView = 2131296271;
	public static final int headerView = 2131296262;
	public static final int rootView = 2131296264;
	/**
	 * Fields named view followed by a suffix are further literal values with no descriptive name.
	 */
	public static final int view7f09000e = 2131296270;
	public static final int view7f090010 = 2131296272;
	public static final int view7f09000b = 2131296267;
	public static final int view7f090009 = 2131296265;
	public static final int view7f090003 = 2131296259;
	public static final int view7f090005 = 2131296261;
	public static final int view7f090004 = 2131296260;
	public static final int view7f090001 = 2131296257;
	public static final int view7f090007 = 2131296263;
	public static final int view7f09000d = 2131296269;
	public static final int view7f09000c = 2131296268;
	/**
	 * From here on, each id comes from R.id.
	 */
	public static final int labelAlpha = R.id.label_alpha;
	public static final int labelHue = R.id.label_hue;
	public static final int labelColorValue = R.id.label_color_value;
	public static final int labelPreview = R.id.label_preview;
	public static final int labelHex = R.id.label_hex;
	public static final int labelFrame = R.id.label_frame;
	public static final int labelImage = R.id.label_image;
	public static final int labelOverlay = R.id.label_overlay;
	public static final int labelValue = R.id.label_value;
	public static final int labelSeekBar = R.id.label_seek_bar;
	public static final int labelValueEdit = R.id.label_value_edit;
	public static final int labelPrefix = R.id.label_prefix;
	public static final int labelSuffix = R.id.label_suffix;
	public static final int labelReset = R.id.label_reset;
	public static final int enableCheck = R.id.enable_check;
	public static final int settingsContainer = R.id.settings_container;
	public static final int pulseSeek = R.id.pulse_seek;
	public static final int pauseSeek = R.id.pause_seek;
	public static final int repeatSeek = R.id.repeat_seek;
	public static final int pulseLabel = R.id.pulse_label;
	public static final int pauseLabel = R.id.pause_label;
	public static final int repeatLabel = R.id.repeat_label;
	public static final int title = R.id.title;
	public static final int summary = R.id.summary;
	public static final int widgetFrame = R.id.widget_frame;
	public static final int timePicker = R.id.time_picker;
	public static final int dialogButtonPositive = R.id.dialog_button_positive;
	public static final int dialogButtonNegative = R.id.dialog_button_negative;
	public static final int dialogButtonNeutral = R.id.dialog_button_neutral;
}

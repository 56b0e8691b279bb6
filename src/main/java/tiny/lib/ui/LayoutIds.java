/*
 * Layout ids referred to by field name. One is a fixed literal, and the rest read R.layout fields,
 * so they follow the resource table.
 */
package tiny.lib.ui;

import fennevio.apps.moogly.R;

public final class LayoutIds {
	/**
	 * This is the only literal here, so it does not change when the resources are regenerated.
	 */
	public static final int mainLayout = 2131361830;
	public static final int colorPickerDialogLayout = R.layout.color_picker_dialog;
	public static final int colorWidgetLayout = R.layout.color_widget_layout;
	public static final int imageWidgetLayout = R.layout.image_widget_layout;
	public static final int sliderDialogLayout = R.layout.slider_dialog_layout;
	public static final int sliderWidgetLayout = R.layout.slider_widget_layout;
	public static final int timePickerDialogLayout = R.layout.time_picker_dialog_layout;
	public static final int vibrateTypeDialogLayout = R.layout.vibrate_type_dialog;
	public static final int vibrateTypeSettings = R.layout.vibrate_type_settings;
	public static final int metaPreference = R.layout.meta_preference;
}

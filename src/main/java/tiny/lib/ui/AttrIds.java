/*
 * Integer constants passed wherever a style attribute id is expected, such as when popups and
 * their buttons are styled. Some fields hold fixed numeric literals and the rest read R.attr
 * fields from the app's generated R class. The literals do not follow the resource table if it is
 * regenerated. The R references do.
 */
package tiny.lib.ui;

import fennevio.apps.moogly.R;

public final class AttrIds {

	/**
	 * ExPopupWindow.setContentView passes this to StyleUtils.applyLinearLayoutStyle to style the
	 * layout that wraps each popup's content.
	 */
	public final static int attrPopupLayoutStyle = 2130771972;
	public final static int actionBarStyle = 2130771968;
	public final static int attr7f010015 = 2130771989;
	public final static int attr7f01000b = 2130771979;
	public final static int attr7f010002 = 2130771970;
	public final static int attr7f010011 = 2130771985;
	public final static int attr7f010014 = 2130771988;
	public final static int attr7f010012 = 2130771986;
	public final static int attr7f010010 = 2130771984;
	public final static int attrInset = 2130771987;
	public final static int attr7f01000d = 2130771981;
	/**
	 * ExMenuPopup.buildPopup gives this style to each ExActionBarButton it creates for a menu
	 * item.
	 */
	public final static int attrPopupButtonStyle = 2130771973;
	public final static int actionBarIconButtonStyle = 2130771983;
	public final static int attrPadding = 2130771976;
	public final static int attr7f010006 = 2130771974;
	public final static int attr7f010001 = 2130771969;
	public final static int actionBarTrailingContainerStyle = 2130771980;
	public final static int attr7f01000e = 2130771982;
	/**
	 * From here on, each value is read from R.attr instead of being written as a literal.
	 */
	public final static int actionBarContainerStyle = R.attr.actionBarContainerStyle;
	public final static int actionBarIconStyle = R.attr.actionBarIconStyle;
	public final static int actionBarButtonRowStyle = R.attr.actionBarButtonRowStyle;
	public final static int actionBarPrimaryButtonStyle = R.attr.actionBarPrimaryButtonStyle;
	public final static int actionBarTitleContainerStyle = R.attr.actionBarTitleContainerStyle;
	public final static int actionBarDividerStyle = R.attr.actionBarDividerStyle;
	public final static int actionBarTitleStyle = R.attr.actionBarTitleStyle;
	public final static int actionBarSubtitleStyle = R.attr.actionBarSubtitleStyle;
	public final static int actionBarMenuContainerStyle = R.attr.actionBarMenuContainerStyle;
	public final static int actionScreenStyle = R.attr.actionScreenStyle;
	public final static int actionScreenRowStyle = R.attr.actionScreenRowStyle;
	public final static int actionScreenColumnStyle = R.attr.actionScreenColumnStyle;
	public final static int actionScreenCellStyle = R.attr.actionScreenCellStyle;
}

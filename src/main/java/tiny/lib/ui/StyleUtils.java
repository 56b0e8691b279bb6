package tiny.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import unnamed.TinyLog;

/**
 * Static helpers that read view settings from style resources; every TypedArray obtained here is
 * recycled before returning, except the one from obtainAttributes.
 */
public final class StyleUtils {

	/**
	 * Obtains a single attribute from the given attribute set.
	 */
	public static TypedArray obtainAttributes(final Context context, final AttributeSet attrs, final int attrId) {
		// The caller owns the returned array and must recycle it; index 0 holds attrId.
		return context.obtainStyledAttributes(attrs, new int[] {attrId});
	}

	/**
	 * Obtains a single attribute from the default style given by {@code styleAttr}.
	 */
	private static TypedArray obtainStyle(final Context context, final int attributeId, final int styleAttr) {
		// No AttributeSet is passed, so values come only from the style styleAttr and the theme; index
		// 0 is the requested attribute.
		return context.obtainStyledAttributes(null, new int[] {attributeId}, styleAttr, 0);
	}

	/**
	 * Applies padding, gravity, orientation, background, visibility and clickability from a style to a LinearLayout.
	 */
	public static void applyLinearLayoutStyle(final Context context, final int styleAttr, final LinearLayout layout) {
		TypedArray paddingAll = null;
		TypedArray paddingLeft = null;
		TypedArray paddingRight = null;
		TypedArray paddingTop = null;
		TypedArray paddingBottom = null;
		TypedArray gravity = null;
		TypedArray orientation = null;
		TypedArray background = null;
		TypedArray visibility = null;
		TypedArray clickable = null;

		// Any failure is logged and leaves the layout with whatever settings were applied before
		// it.
		try {
			// get attribute resources
			paddingAll = obtainStyle(context, android.R.attr.padding, styleAttr);
			paddingLeft = obtainStyle(context, android.R.attr.paddingLeft, styleAttr);
			paddingTop = obtainStyle(context, android.R.attr.paddingTop, styleAttr);
			paddingRight = obtainStyle(context, android.R.attr.paddingRight, styleAttr);
			paddingBottom = obtainStyle(context, android.R.attr.paddingBottom, styleAttr);
			gravity = obtainStyle(context, android.R.attr.gravity, styleAttr);
			orientation = obtainStyle(context, android.R.attr.orientation, styleAttr);
			background = obtainStyle(context, android.R.attr.background, styleAttr);
			visibility = obtainStyle(context, android.R.attr.visibility, styleAttr);
			clickable = obtainStyle(context, android.R.attr.clickable, styleAttr);
			// Absent values give horizontal orientation and left gravity, not the layout's current
			// ones.
			layout.setOrientation(orientation.getInt(0, LinearLayout.HORIZONTAL));
			layout.setGravity(gravity.getInt(0, Gravity.LEFT));

			// set background from style
			if (background.hasValue(0)) {
				final TypedValue value = new TypedValue();
				background.getValue(0, value);
				// A drawable reference resolves to a file-path string, so strings go through
				// getDrawable; any other value is read as a color, defaulting to 0.
				if (value.type == TypedValue.TYPE_STRING) {
					layout.setBackgroundDrawable(background.getDrawable(0));
				} else {
					layout.setBackgroundColor(background.getColor(0, 0));
				}
			}

			// override padding if necessary
			if (paddingAll.hasValue(0)) {
				layout.setPadding(
					paddingAll.getDimensionPixelOffset(0, layout.getPaddingLeft()),
					paddingAll.getDimensionPixelOffset(0, layout.getPaddingTop()),
					paddingAll.getDimensionPixelOffset(0, layout.getPaddingRight()),
					paddingAll.getDimensionPixelOffset(0, layout.getPaddingBottom())
				);
			}
			layout.setPadding(
				paddingLeft.getDimensionPixelOffset(0, layout.getPaddingLeft()),
				paddingTop.getDimensionPixelOffset(0, layout.getPaddingTop()),
				paddingRight.getDimensionPixelOffset(0, layout.getPaddingRight()),
				paddingBottom.getDimensionPixelOffset(0, layout.getPaddingBottom())
			);
			layout.setClickable(clickable.getBoolean(0, layout.isClickable()));
			// The style holds the attribute's enum index (visible 0, invisible 1, gone 2), not the View constant.
			if (visibility.hasValue(0))
				layout.setVisibility(new int[] {View.VISIBLE, View.INVISIBLE, View.GONE}[visibility.getInt(0, 0)]);
		} catch (final Exception e) {
			TinyLog.logException("initLayoutFromStyle()", e);
		} finally {
			// Arrays never obtained because an earlier call threw are still null; each recycle has
			// its own catch so one failure doesn't skip the rest.
			try {
				background.recycle();
			} catch (final Exception e) {}
			try {
				gravity.recycle();
			} catch (final Exception e) {}
			try {
				orientation.recycle();
			} catch (final Exception e) {}
			try {
				paddingAll.recycle();
			} catch (final Exception e) {}
			try {
				paddingBottom.recycle();
			} catch (final Exception e) {}
			try {
				paddingLeft.recycle();
			} catch (final Exception e) {}
			try {
				paddingRight.recycle();
			} catch (final Exception e) {}
			try {
				paddingTop.recycle();
			} catch (final Exception e) {}
			try {
				visibility.recycle();
			} catch (final Exception e) {}
			try {
				clickable.recycle();
			} catch (final Exception e) {}
		}
	}

	/**
	 * Creates LinearLayout params from the width, height and weight of a style;
	 * falls back to wrap-content FrameLayout params on error.
	 */
	public static ViewGroup.LayoutParams createLayoutParams(final Context context, final int styleAttr) {
		TypedArray a = null;
		ViewGroup.MarginLayoutParams p;

		try {
			a = context.obtainStyledAttributes(
				null, new int[] {android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_weight}, styleAttr, 0
			);

			// Weight is passed only when the style sets it; width and height default to wrap
			// content.
			if (a.hasValue(2)) {
				p = new LinearLayout.LayoutParams(
					a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT), a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT), a.getFloat(2, -1.0F)
				);
			} else {
				p = new LinearLayout.LayoutParams(
					a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT), a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT)
				);
			}
		} catch (final Exception e) {
			TinyLog.logException("createLayoutParamsFromStyle()", e);
			// This fallback is not a LinearLayout.LayoutParams, so callers must not cast the
			// result to that type.
			p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
			);
		} finally {
			try {
				a.recycle();
			} catch (final Exception e) {}
		}

		return p;
	}
}

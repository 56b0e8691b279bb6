package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tiny.lib.ui.DrawableIds;

/**
 * A view that allows the user to select a hue value as part of an HSV color. On
 * screen, this class is represented as a vertical gradient with a small arrow
 * on the left side. By dragging the arrow, the user can select the currently
 * active hue.
 * 
 * 
 */
public class HsvHueSelectorView extends LinearLayout {

	private ImageView arrowView;
	private ImageView gradientView;
	private Drawable thumbDrawable;
	private int topMargin = 0; // 上边距
	/**
	 * Degrees, 0-360; 360 puts the arrow at the top of the gradient and 0 at the bottom.
	 */
	private float hue = 0; // 色调渐变（默认为 0 ）
	private boolean dragging = false;
	private OnProgressListener listener;

	public HsvHueSelectorView(Context context) {
		super(context);
		initViews();

	}

	public HsvHueSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	/**
	 * Initialize the view
	 */
	private void initViews() {
		thumbDrawable = getResources().getDrawable(
				DrawableIds.hueThumb);

		// 父视图：线性布局
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		arrowView = new ImageView(getContext());
		arrowView.setImageDrawable(thumbDrawable);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				thumbDrawable.getIntrinsicWidth(), thumbDrawable
						.getIntrinsicHeight());
		addView(arrowView, arrowParams);
		gradientView = new ImageView(getContext());
		gradientView
				.setImageDrawable(getContext().getResources().getDrawable(
						DrawableIds.hueGradient));
		gradientView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置ImageView图片显示方式
		LinearLayout.LayoutParams gradientParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Margins of half the arrow height let the arrow's centre reach both ends of the gradient.
		gradientParams.setMargins(0, getTopOffset(), 0, getThumbOffset());
		addView(gradientView, gradientParams);

	}

	/**
	 * Get the top margin offset
	 */
	private int getTopOffset() {
		// topMargin is 0, so this is the thumb offset.
		return Math.max(topMargin, getThumbOffset());
	}

	/**
	 * Get the amount of top and bottom margin around the arrow image. The
	 * bottom of the arrow will overlap a portion of the gradient, depending on
	 * the height of the arrow image. This value is half the height of the arrow
	 * image.
	 */
	private int getThumbOffset() {
		return (int) Math.ceil(thumbDrawable.getIntrinsicHeight() / 2.0f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			updateHueFromY((int) event.getY());
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			result = true;
		} else if (dragging && event.getAction() == MotionEvent.ACTION_MOVE) {
			updateHueFromY((int) event.getY());
			result = true;
		}

		if (!result)
			result = super.onTouchEvent(event);

		return result;
	}

	/**
	 * Update the positioning of the arrow change the currently selected hue
	 * based on the specified Y coordinate.
	 * 
	 * @param y
	 *            y coordinate in pixels
	 */
	private void updateHueFromY(int y) {
		final int relY = y - getTopOffset();
		// Clamped to 0-360. Example: a 360 px gradient and relY 90 give 360 - 90 = 270.
		hue = Math.max(Math.min(360 - ((float) relY / gradientView.getHeight())
				* 360f, 360f), 0);
		layoutArrow();
		if (listener != null) {
			listener.onProgress(hue);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the default layout, which placed the arrow at the top by sequence.
		layoutArrow();
	}

	/**
	 * Update the position of the arrow to the correct height based on the
	 * currently selected hue
	 */
	private void layoutArrow() {
		// The inverse of updateHueFromY, so a set hue and a touch put the arrow in the same place.
		final float hueRelative = (360 - hue) / 360f;
		final int calculatedHeight = (int) (hueRelative * gradientView
				.getHeight());
		// layout(l, t, r, b)
		// l：元素左边距 ； t：元素上边距； r：元素右边距到父元素左边界的距离 ；b：元素下边距到父元素上边界的距离
		arrowView.layout(0, getTopOffset() + calculatedHeight
				- getThumbOffset(), arrowView.getWidth(), calculatedHeight
				+ getTopOffset() - getThumbOffset() + arrowView.getHeight());
	}

	/**
	 * Set the currently selected hue value. The hue value specifies the hue
	 * angle on the HSV color wheel and is used as a factor in the saturation-
	 * value selection view.
	 * 
	 * @param hue
	 *            A value between 0 and 360
	 */
	public final void setHue(float hue) {
		// Not clamped, and the listener is not notified of this change.
		if (this.hue != hue) {
			this.hue = hue;
			layoutArrow();
		}
	}

	/**
	 * Get the currently selected hue value. The hue value specifies the hue
	 * angle on the HSV color wheel and is used as a factor in the saturation-
	 * value selection view.
	 * 
	 * @return Value between 0 and 360
	 */
	public final float getHue() {
		return hue;
	}

	public final void setListener(OnProgressListener listener) {
		this.listener = listener;
	}
}

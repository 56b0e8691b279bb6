package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tiny.lib.ui.DrawableIds;

/**
 * A view that allows the user to control the alpha transparency level of the
 * currently selected HSV color. Displays a vertical gradient with a slider
 * for adjusting the alpha transparency of the currently selected color.
 * 
 * 
 */
public class HsvAlphaSelectorView extends LinearLayout {

	private Drawable thumbDrawable;
	private ImageView thumbView;
	private ImageView gradientView;
	private int topMargin = 0;
	/**
	 * Range 0-255: 255 puts the thumb at the top of the gradient and 0 at the bottom.
	 */
	private int alpha = 0;
	private int color = Color.WHITE;
	private ValueListener listener;
	/**
	 * Set while the gradient cannot be drawn because the view has no height yet; onDraw retries.
	 */
	private boolean gradientDirty = true;
	private boolean dragging = false;

	public HsvAlphaSelectorView(Context context) {
		super(context);
		initViews();
	}

	public HsvAlphaSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Initialize the view
	 */
	private void initViews() {
		thumbDrawable = getResources().getDrawable(
				DrawableIds.alphaThumb);

		//父视图：水平线性布局，使用LinearLayout拼接视图
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// ViewGroups skip onDraw by default, and onDraw is where the deferred gradient gets built.
		setWillNotDraw(false);

		gradientView = new ImageView(getContext());
		gradientView.setBackgroundDrawable(getResources().getDrawable(
				DrawableIds.alphaBackdrop));
		gradientView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置ImageView图片显示方式
		// Margins of half the thumb height let the thumb's centre reach both ends of the gradient.
		LinearLayout.LayoutParams gradientParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		//setMargins（int left, int top, int right, int bottom）设置四个方向边距
		gradientParams.setMargins(0, Math.max(topMargin, getThumbOffset()), 0,
				getThumbOffset());
		gradientParams.weight = 1; // 这里weight为1，所以填满父视图
		addView(gradientView, gradientParams);

		//透明阀滑块
		thumbView = new ImageView(getContext());
		thumbView.setImageDrawable(thumbDrawable);
		LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
				thumbDrawable.getIntrinsicWidth(), thumbDrawable
						.getIntrinsicHeight());
		addView(thumbView, thumbParams);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gradientDirty) {
			gradientDirty = false;
			updateGradient();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after the default layout because the thumb position depends on the gradient's final
		// top and height.
		layoutThumb();
	}

	/**
	 * Position the thumb based on the current alpha level
	 */
	private void layoutThumb() {
		// Example: gradient height 200 and alpha 128 give y = (127 / 255) * 200 = 99; alpha 255
		// gives 0.
		final float yPercent = (255 - alpha) / 255.0f;
		final int yPixels = (int) (yPercent * gradientView.getHeight());
		// Subtracting half the thumb height centres the thumb on the value's y.
		final int thumbOffset = getThumbOffset();
		final int gradientTop = gradientView.getTop();
		// The thumb is aligned to the right edge of this view.
		final int rightEdge = getWidth();
		thumbView.layout(rightEdge - thumbView.getWidth(), gradientTop
				- thumbOffset + yPixels, rightEdge, gradientTop - thumbOffset
				+ yPixels + thumbView.getHeight());
	}

	/**
	 * Get the amount of offset we need to apply when positioning the thumb to
	 * account for the size of the thumb. The offset is half the thumb's
	 * height, meaning that the thumb can hang off the edge of the gradient.
	 */
	private int getThumbOffset() {
		// Rounds up, so a 15 px thumb gives 8.
		return (int) Math.ceil(thumbDrawable.getIntrinsicHeight() / 2.0f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// A press applies at once; moves count only while a drag is active.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			updateAlphaFromY((int) event.getY());
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			result = true;
		} else if (dragging && event.getAction() == MotionEvent.ACTION_MOVE) {
			updateAlphaFromY((int) event.getY());
			result = true;
		}

		if (!result) {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	/**
	 * Calculate the alpha level based on a press on the specified y coordinate.
	 * y coordinates that are out of range will snap to the closest position
	 * within the range.
	 * 
	 * @param y
	 *            Y coordinate
	 */
	private void updateAlphaFromY(final int y) {
		// Map the y coordinate to an alpha level
		final int alphaRange = 255;
		// Example: height 200 and relY 50 give 255 - (int) (50 / 200 * 255) = 255 - 63 = 192.
		// Points above the gradient clamp to 255 and points below it clamp to 0.
		final int relY = y - gradientView.getTop();
		alpha = alphaRange
				- Math.min(alphaRange, Math.max(0, (int) ((float) relY
						/ gradientView.getHeight() * alphaRange)));
		layoutThumb();
		
		if (listener != null) {
			listener.onValueChanged(alpha);
		}
	}

	/**
	 * Set the alpha level. Acceptable value range is 0-255 where 0 represents a
	 * fully transparent color and 255 represents a fully opaque color.
	 * 
	 * @param alpha
	 */
	public final void setAlpha(final int alpha) {
		// Not clamped, so the caller keeps alpha within 0-255. The listener is not notified of
		// this change.
		if (this.alpha != alpha) {
			this.alpha = alpha;
			layoutThumb();
		}
	}

	public final void setColor(final int color) {
		if (this.color != color) {
			this.color = color;
			updateGradient();
		}
	}

	private void updateGradient() {
		// Before layout the view has no height and a zero-sized bitmap cannot be created, so
		// drawing waits for the next onDraw.
		if (gradientView.getHeight() <= 0) {
			gradientDirty = true;
			invalidate();
			// Nothing to do yet
		} else {
			final Paint paint = new Paint();
			// Runs from the color fully transparent at the bottom to fully opaque at the top,
			// matching how the thumb maps y to alpha.
			paint
					.setShader(new LinearGradient(0, gradientView.getHeight(),
							0, 0, color & 0x00FFFFFF, color | 0xFF000000,
							Shader.TileMode.CLAMP));
			final Bitmap gradient = Bitmap.createBitmap(gradientView.getWidth(),
					gradientView.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(gradient);
			c.drawRect(0, 0, gradientView.getWidth(), gradientView.getHeight(), paint);
			gradientView.setImageBitmap(gradient);
		}
	}


	public final void setListener(ValueListener listener) {
		this.listener = listener;
	}
}

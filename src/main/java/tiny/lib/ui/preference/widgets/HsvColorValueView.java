/*
 * Draws a saturation-value square for one hue and lets the user drag a picker icon over it,
 * reporting saturation and value to a listener. The square is a cached bitmap in which a
 * white-to-black vertical gradient is multiplied by a white-to-pure-hue horizontal gradient. It is
 * inset on every side by half the picker drawable's height so the icon can hang over the border.
 * ensureGradient builds the bitmap lazily from the current size, and onMeasure, setHue and setHsv
 * drop it so the next draw or size query rebuilds it. Touch handling and onLayout both place the
 * icon through layoutThumb.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tiny.lib.ui.DrawableIds;

/**
 * A view that allows the user to select the saturation and value to build a
 * complete HSV color.
 * 
 * 
 */
public class HsvColorValueView extends FrameLayout {
	
	private float hue = 0f;
	private Bitmap bitmap = null;
	private int[] size = {LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT};
	private Drawable pickerDrawable;
	private ImageView pickerView;
	private Paint paint;
	private Shader verticalShader;
	private Shader horizontalShader;
	/**
	 * Saturation grows from 0 at the left edge and value falls from 1 at the top, matching
	 * updateFromTouch.
	 */
	private float saturation = 0f;
	private float value = 1f;
	private OnRangeChangedListener listener;
	/**
	 * Set on ACTION_DOWN; MOVE events change the selection only while this is true.
	 */
	private boolean dragging = false;

	public HsvColorValueView(Context context) {
		super(context);
		initViews();
	}

	public HsvColorValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public HsvColorValueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Initialize the view
	 */
	private void initViews() {
		pickerDrawable = getResources().getDrawable(DrawableIds.colorPicker);
	
		
		// 使用FrameLayout布局，适用于重叠重要（颜色渐变框和触摸识别小图标）
		// shader全部用代码来定义
		pickerView = new ImageView(getContext());
		pickerView.setImageDrawable(pickerDrawable);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				pickerDrawable.getIntrinsicWidth(), pickerDrawable.getIntrinsicHeight());

		addView(pickerView, lp);

		setWillNotDraw(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width;
		final int height;
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// An UNSPECIFIED dimension falls back to 1500 pixels; in any other mode the given size is
		// taken as it is.
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = 1500;
		} else {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			height = 1500;
		} else {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		setMeasuredDimension(width, height);
		size[0] = width;
		size[1] = height;

		final int[] newSize = new int[2];
		computeSize(width, height, newSize);
		// When the inset size no longer matches the cached bitmap, the bitmap is recycled and
		// cleared so that ensureGradient rebuilds it at the new size.
		if (bitmap != null && (bitmap.getWidth() != newSize[0]
				|| bitmap.getHeight() != newSize[1])) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private int getThumbOffset() {
		return (int) Math.ceil(pickerDrawable.getIntrinsicHeight() / 2.0f);
	}

	/**
	 * Subtracts the inset on both sides; a 40-pixel-high picker drawable gives offset 20, so a 300
	 * by 200 view yields a 260 by 160 gradient.
	 */
	private void computeSize(int width, int height, int[] result) {
		final int thumbOffset = getThumbOffset();
		result[0] = width - thumbOffset * 2;
		result[1] = height - thumbOffset * 2;
	}

	/**
	 * Querying the size triggers the lazy build, and the result is 0 until the inset size is
	 * positive.
	 */
	private int getGradientWidth() {
		ensureGradient();
		
		return bitmap == null ? 0 : bitmap.getWidth();
	}
	
	private int getGradientHeight() {
		ensureGradient();
		return bitmap == null ? 0 : bitmap.getHeight();
	}
	
	private void ensureGradient() {
		if (paint == null) {
			paint = new Paint();
		}
		
		// Uses the laid-out size, and falls back to the measured size before the first layout.
		int[] newSize = new int[2];
		newSize[0] = getWidth();
		newSize[1] = getHeight();
		
		if (newSize[0] <= 0) {
			newSize[0] = getMeasuredWidth();
		}
		if (newSize[1] <= 0) {
			newSize[1] = getMeasuredHeight();
		}

		final int[] temp = new int[2];
		computeSize(newSize[0], newSize[1], temp);
		newSize = temp;

		// Builds only when no bitmap is cached, so a changed hue takes effect only after the
		// bitmap is cleared.
		if (bitmap == null && newSize[0] > 0 && newSize[1] > 0) {
			verticalShader = new LinearGradient(
					0f, 0f,
					0f, newSize[1],
					Color.WHITE,
					Color.BLACK,
					Shader.TileMode.CLAMP);
			final int pureHueColor = Color.HSVToColor(new float[] {
					hue, 1, 1
			});
			horizontalShader = new LinearGradient(
					0f, 0f,
					newSize[0], 0f,
					Color.WHITE,
					pureHueColor,
					Shader.TileMode.CLAMP);
			// MULTIPLY combines the two shaders: the top row runs from white to the pure hue, and
			// each column darkens to black at the bottom.
			ComposeShader shader = new ComposeShader(verticalShader, 
					horizontalShader, 
					PorterDuff.Mode.MULTIPLY);
			paint.setShader(shader);
			bitmap = Bitmap.createBitmap(
					newSize[0],
					newSize[1],
					Bitmap.Config.ARGB_8888);
			final Canvas c = new Canvas(bitmap);
			c.drawRect(0f, 0f, newSize[0], newSize[1], paint);
			Paint borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(1f);
			borderPaint.setColor(Color.GRAY);
			// One-pixel gray border; the minus one keeps the right and bottom lines inside the
			// bitmap.
			c.drawRect(0f, 0f, newSize[0] - 1, newSize[1] - 1, borderPaint);
		}
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ensureGradient();
		if (bitmap != null) {
			// Drawn at the inset offset so the gradient lines up with the coordinates that
			// updateFromTouch and layoutThumb use.
			canvas.drawBitmap(bitmap, getThumbOffset(), getThumbOffset(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// DOWN only starts a drag; the selection changes on MOVE while dragging and again on UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragging = true;
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			updateFromTouch((int) event.getX(), (int) event.getY());
			result = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
			updateFromTouch((int) event.getX(), (int) event.getY());
			result = true;
		}

		if (!result) {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	private void updateFromTouch(int x, int y) {
		final int thumbOffset = getThumbOffset();
		// Coordinates are taken relative to the inset gradient and not clamped, so a touch outside
		// the square gives saturation or value outside 0 to 1; e.g. offset 20, width 260 and x 150
		// give (150 - 20) / 260 = 0.5.
		saturation = (float) (x - thumbOffset) / (float) getGradientWidth();
		value = 1 - (float) (y - thumbOffset) / (float) getGradientHeight();
		if (listener != null) {
			listener.onRangeChanged(saturation, value);
		}
		layoutThumb(x, y);
	}
	
	// Negative coordinates place the thumb from the current saturation and value.
	private void layoutThumb(int x, int y) {
		final int thumbOffset = getThumbOffset();
		final int halfPickerHeight = (int) Math.ceil(pickerView.getHeight() / 2.0f);
		if (x < 0) {
			x = (int) (getGradientWidth() * saturation);
		}
		if (y < 0) {
			y = (int) (getGradientHeight() * (1 - value));
		}
		// Clamps the point into the gradient, shifts it by the inset, then centres the icon; x 130
		// with offset 20 and a 40-pixel icon gives left 130 + 20 - 20 = 130.
		final int left = Math.max(0, Math.min(getGradientWidth(), x)) + thumbOffset - halfPickerHeight;
		final int top = Math.max(0, Math.min(getGradientHeight(), y)) + thumbOffset - halfPickerHeight;
		pickerView.layout(left, top, left + pickerView.getWidth(), top + pickerView.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Passing -1, -1 places the icon from the stored saturation and value after every layout
		// pass.
		layoutThumb(-1, -1);
	}
	
	/**
	 * Clearing the bitmap makes the next onDraw rebuild the gradient with the new hue; the icon is
	 * not moved.
	 */
	public final void setHue(float hue) {
		this.hue = hue;
		bitmap = null;
		invalidate();
	}
	
	/**
	 * Expects at least three elements: hue, saturation, value. Like setHue, a new hue drops the
	 * bitmap, so the gradient is rebuilt with it.
	 */
	public final void setHsv(float[] hsv) {
		final boolean hueChanged = this.hue != hsv[0];
		this.hue = hsv[0];
		this.saturation = hsv[1];
		this.value = hsv[2];
		
		// Before the first bitmap exists nothing is placed here; the next onLayout uses the stored
		// values instead.
		if (bitmap != null) {
			if (hueChanged) {
				// layoutThumb's size query rebuilds the gradient with the new hue.
				bitmap = null;
				invalidate();
			}
			layoutThumb(-1, -1);
		}
	}
	
	
	public final void setListener(OnRangeChangedListener listener) {
		this.listener = listener;
	}

}

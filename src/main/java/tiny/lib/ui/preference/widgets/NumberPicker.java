/*
 * Builds a vertical column holding a title, an increment button, a numeric text field and a
 * decrement button, and keeps one int value within a range that starts as 0..23. Clicks reach
 * increment and decrement through the listener classes; these wrap at the ends and rewrite the
 * field. Long clicks set the incrementing or decrementing flag and post the repeater to the shared
 * handler. Typed text comes back through ValueTextWatcher into setValueInternal, so the value and
 * the field follow each other in both directions.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiny.lib.ui.LabelIds;

import unnamed.LayoutSpec;

/**
 * Custom view for selecting number from range (e.g., for clock or so).
 */
public class NumberPicker extends LinearLayout {
	private TextView	titleView;
	Button				incrementButton;
	Button				decrementButton;
	EditText			valueText;

	/**
	 * Both bounds are inclusive. setRange replaces the maximum and always puts the minimum back to
	 * 0.
	 */
	private int			minValue	= 0;
	private int			maxValue	= 23;

	private int			value;

	/**
	 * Created in buildLayout with the no-argument Handler, so it is bound to the looper of the
	 * thread that constructs the view.
	 */
	Handler				handler;
	/**
	 * Posted by both long-click listeners after they set the direction flags below.
	 */
	final Runnable		repeater	= new RepeatRunnable(this);
	boolean				incrementing;
	boolean				decrementing;

	public NumberPicker(Context context) {
		super(context);
		this.buildLayout();
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.buildLayout();
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.buildLayout();
	}

	private void buildLayout() {
		this.setOrientation(LinearLayout.VERTICAL);

		this.titleView = new TextView(this.getContext());
		this.titleView.setPadding(0, 0, 0, 0);
		this.titleView.setGravity(Gravity.CENTER);

		this.incrementButton = new Button(this.getContext());
		this.incrementButton.setText(this.getContext().getString(LabelIds.incrementLabel));
		this.incrementButton.setPadding(0, 0, 0, 0);
		this.incrementButton.setGravity(Gravity.CENTER);
		this.incrementButton.setLongClickable(true);

		this.valueText = new EditText(this.getContext());
		this.valueText.setSingleLine();
		this.valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.valueText.setGravity(Gravity.CENTER);
		this.valueText.setPadding(0, 0, 0, 0);

		this.decrementButton = new Button(this.getContext());
		this.decrementButton.setText(this.getContext().getString(LabelIds.decrementLabel));
		this.decrementButton.setPadding(0, 0, 0, 0);
		this.decrementButton.setGravity(Gravity.CENTER);
		this.decrementButton.setLongClickable(true);

		this.addView(this.titleView, LayoutSpec.sizeSpec(
				LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());

		this.addView(this.incrementButton, LayoutSpec.sizeSpec(
				LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).weight(1.0f)
				.getLayoutParams());

		this.addView(this.valueText, LayoutSpec.sizeSpec(
				LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).weight(1.0f)
				.getLayoutParams());

		this.addView(this.decrementButton, LayoutSpec.sizeSpec(
				LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).weight(1.0f)
				.getLayoutParams());

		this.handler = new Handler();

		this.incrementButton.setOnClickListener(new IncrementClickListener(this));
		this.incrementButton.setOnLongClickListener(new IncrementLongClickListener(this));
		this.decrementButton.setOnClickListener(new DecrementClickListener(this));
		this.decrementButton.setOnLongClickListener(new DecrementLongClickListener(this));
		this.valueText.addTextChangedListener(new ValueTextWatcher(this));
	}

	/**
	 * Wraps past the maximum to the minimum. With range 0..23, 23 becomes 0 and the field shows
	 * "00".
	 */
	public final void increment() {
		this.value++;
		if (this.value > this.maxValue) this.value = this.minValue;
		this.updateText();
	}

	/**
	 * Wraps below the minimum to the maximum. With range 0..23, 0 becomes 23 and the field shows
	 * "23".
	 */
	public final void decrement() {
		this.value--;
		if (this.value < this.minValue) this.value = this.maxValue;
		this.updateText();
	}

	/**
	 * The text watcher calls this while the user types. An in-range value is stored without
	 * touching the field, so the typing is not overwritten. An out-of-range one, such as 30 with
	 * maximum 23, resets to the minimum and rewrites the field. That rewrite re-enters the watcher
	 * with "00", which is in range, so the recursion stops there.
	 */
	final void setValueInternal(final int value) {
		if (value < this.minValue || value > this.maxValue) {
			this.value = this.minValue;
			this.updateText();
		} else {
			this.value = value;
		}
	}

	/**
	 * Always rewrites the field after storing, so 5 shows as "05". The watcher then parses "05"
	 * back to the same 5.
	 */
	public final void setValue(final int value) {
		this.setValueInternal(value);
		this.updateText();
	}

	public final int getValue() {
		return this.value;
	}

	/**
	 * Only the bounds change here; the stored value and the shown text are not rechecked against
	 * them.
	 */
	public final void setRange(final int maxValue) {
		this.minValue = 0;
		this.maxValue = maxValue;
	}

	/**
	 * Zero-pads to at least two digits: 7 shows as "07" and 123 as "123". Every call fires
	 * ValueTextWatcher.
	 */
	final void updateText() {
		this.valueText.setText(String.format("%02d", this.value));
	}

	/**
	 * A null title leaves the current title text unchanged.
	 */
	public final void setTitle(final String title) {
		if (title == null) return;
		this.titleView.setText(title);
	}
}

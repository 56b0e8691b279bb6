/*
 * A TextView for dialog titles that measures normally first. If the last laid-out line is
 * ellipsized, it switches to multi-line text with at most two lines and measures again, so a long
 * title wraps instead of being cut.
 */
package fennevio.apps.moogly.ui;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExDialogTitle extends TextView {

	public ExDialogTitle(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public ExDialogTitle(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

	}

	public ExDialogTitle(final Context context)
	{
		super(context);

	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final Layout layout = getLayout();
		if (layout != null) {
			int lineCount = layout.getLineCount();
			if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
				setSingleLine(false);
				setMaxLines(2);
				// A second measure is needed because the line settings changed after the first
				// pass. The reported size must match the two-line layout.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}


}

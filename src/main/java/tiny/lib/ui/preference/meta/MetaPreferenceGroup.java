/*
 * Lists MetaPreference rows vertically under an optional section title. Each MetaPreference that
 * is added is wrapped in a PreferenceItemLayout with thin separator views. Any other child,
 * including the title, is added unchanged. The title comes from the title attribute and is shown
 * only when non-empty.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.StyleUtils;

import unnamed.LayoutSpec;

public class MetaPreferenceGroup extends LinearLayout
{
	private TextView titleView;

	private void setTitleVisible(boolean visible)
	{
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private ItemSeparator createItemSeparator()
	{
		return new ItemSeparator(getContext());
	}

	// Preferences are wrapped together with separators; other views are added unchanged.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// A child count of 1 means only the title view is present, so the first preference gets a
		// second separator. Example: with just the title, the count is 1 and it gets two
		// separators; later preferences get null. The passed params are replaced by match-parent
		// width and wrap-content height.
		if (child instanceof MetaPreference)
			super.addView(
					new PreferenceItemLayout(
							getContext(),
							(MetaPreference) child,
							createItemSeparator(),
							getChildCount() - 1 == 0 ? createItemSeparator() : null),
					index,
					LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());

		else
			super.addView(child, index, params);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	private void init(AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);

		// Added through addView as a plain TextView, so it becomes child 0 and drives the
		// first-preference check above.
		titleView = new TextView(getContext(), null, android.R.attr.listSeparatorTextViewStyle);
		setTitleVisible(false);
		addView(titleView, LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).getLayoutParams());

		if (attrs != null)
		{
			TypedArray a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.title);
			if (a != null)
			{
				if (a.hasValue(0))
				{
					String title = a.getString(0);
					titleView.setText(title);
					if (!StringUtils.isEmpty(title))
						setTitleVisible(true);
				}
				a.recycle();
			}
		}
	}

	public MetaPreferenceGroup(Context context)
	{
		super(context);
		init(null);
	}

	public MetaPreferenceGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs);
	}

	public MetaPreferenceGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * A full-width line of height 1 with a fixed background colour. Its own layout params are set
	 * at construction.
	 */
	static class ItemSeparator extends View
	{

		private void configure()
		{
			setLayoutParams(LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, 1).getLayoutParams());
			setBackgroundColor(0x44cccccc);
		}

		public ItemSeparator(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			configure();
		}

		public ItemSeparator(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			configure();
		}

		public ItemSeparator(Context context)
		{
			super(context);
			configure();
		}
	}
}

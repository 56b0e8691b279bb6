package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.LayoutSpec;

/**
 * Full-width, one-pixel line in translucent light grey (ARGB 0x44cccccc). Every constructor
 * applies the same size and color.
 */
class MetaPreferenceGroup$ItemSeparator extends View
{

	private void configure()
	{
		setLayoutParams(LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, 1).getLayoutParams());
		setBackgroundColor(0x44cccccc);
	}

	public MetaPreferenceGroup$ItemSeparator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configure();
	}

	public MetaPreferenceGroup$ItemSeparator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure();
	}

	public MetaPreferenceGroup$ItemSeparator(Context context)
	{
		super(context);
		configure();
	}
}

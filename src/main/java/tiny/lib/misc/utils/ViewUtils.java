/*
 * Toggles the enabled state of a whole view tree in one call.
 */
package tiny.lib.misc.utils;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils
{
	private ViewUtils()
	{
	}

	/**
	 * Enables or disables the group and every view below it.
	 */
	public static void setEnabledRecursive(final ViewGroup group, final boolean enabled)
	{
		group.setEnabled(enabled);
		for (int i = 0; i < group.getChildCount(); i++)
		{
			final View child = group.getChildAt(i);
			// Nested groups recurse, which also sets their own state; leaf views are set directly.
			if (child instanceof ViewGroup)
				setEnabledRecursive((ViewGroup) child, enabled);
			else
				child.setEnabled(enabled);
		}
	}
}

package tiny.lib.ui.preference.meta;

import static unnamed.LayoutSpec.MATCH_PARENT;
import static unnamed.LayoutSpec.WRAP_CONTENT;
import static unnamed.LayoutSpec.sizeSpec;

import android.content.Context;
import android.widget.LinearLayout;

// Vertical stack: optional top separator, the preference, bottom separator.
final class PreferenceItemLayout extends LinearLayout {
	public PreferenceItemLayout(Context context, MetaPreference metaPreference,
			MetaPreferenceGroup.ItemSeparator bottomSeparator, MetaPreferenceGroup.ItemSeparator topSeparator) {
		super(context);
		// Children stack top to bottom in the order they are added.
		setOrientation(LinearLayout.VERTICAL);
		// The top separator is optional, but the bottom one is always added and must be non-null.
		if (topSeparator != null)
			addView(topSeparator, sizeSpec(MATCH_PARENT, 1).getLayoutParams());
		addView(metaPreference,
				sizeSpec(MATCH_PARENT, WRAP_CONTENT).getLayoutParams());
		addView(bottomSeparator, sizeSpec(MATCH_PARENT, 1).getLayoutParams());
	}
}

/*
 * Abstract base for layout-param builders whose params are MarginLayoutParams; margin setters
 * write into the params held by LayoutSpec and return the same builder.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class MarginParamsBuilder extends LayoutSpec {
		
	public MarginParamsBuilder(ViewGroup.MarginLayoutParams params) {
		super(params);
	}

	/**
	 * The return type is LayoutSpec, so chaining after a margin setter loses the subclass
	 * methods.
	 */
	public final LayoutSpec setLeftMargin(int leftMargin) {
		((ViewGroup.MarginLayoutParams)getLayoutParams()).leftMargin = leftMargin;
		return this;
	}
	
	public final LayoutSpec setRightMargin(int rightMargin) {
		((ViewGroup.MarginLayoutParams)getLayoutParams()).rightMargin = rightMargin;
		return this;
	}
	
	/**
	 * Overwrites all four margins at once, replacing any values set earlier through setLeftMargin
	 * or setRightMargin.
	 */
	public final LayoutSpec setMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams)getLayoutParams());
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		return this;
	}

}

package tiny.lib.ui;

import android.webkit.JavascriptInterface;

/**
 * Object exposed to the JavaScript of the help pages as "anchorGetter".
 * 
 * @see tiny.lib.ui.ExHelpActivity
 */
final class AnchorGetter {
	/**
	 * The help activity this object was created for; it is set once, in the constructor.
	 */
	final ExHelpActivity helpActivity;

	AnchorGetter(ExHelpActivity activity) {
        helpActivity = activity;
	}

	/**
	 * Called from the page's onload handler to find the anchor to jump to.
	 */
	@JavascriptInterface
	public String getAnchorName() {
		return helpActivity.getAnchor();
	}
}

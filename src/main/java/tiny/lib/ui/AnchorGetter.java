package tiny.lib.ui;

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
}

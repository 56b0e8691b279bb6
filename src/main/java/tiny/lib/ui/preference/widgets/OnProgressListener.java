/*
 * Callback contract that receives a single float progress value.
 */
package tiny.lib.ui.preference.widgets;

public interface OnProgressListener {
	void onProgress(final float progress);
}

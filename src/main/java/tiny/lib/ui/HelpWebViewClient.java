package tiny.lib.ui;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for ExHelpActivity
 */
final class HelpWebViewClient extends WebViewClient {
	final ExHelpActivity activity;

	HelpWebViewClient(final ExHelpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		// Runs after every finished load, so the action bar title follows in-page navigation.
		activity.actionBar.setTitle(view.getTitle());
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		boolean result;
		// Returning true stops the WebView from trying to load the custom scheme itself, and the
		// activity opens it instead.
		if (url.startsWith("help://")) {
			activity.openHelp(Uri.parse(url));
			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}

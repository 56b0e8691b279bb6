package tiny.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;

import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.misc.utils.StringUtils;

import unnamed.FieldSetting;
import unnamed.TinyLog;
import unnamed.Titled;

/**
 * Activity which renders a raw HTML help resource named by the host of the intent's data URI.
 * The fragment of the URI names the anchor to jump to.
 *
 * @see tiny.lib.misc.app.ExActivity
 *
 */
@Titled(title = "R.layout.help_activity")
public class ExHelpActivity extends ExActivity {
	/**
	 * Fragment of the last loaded URI, or the anchor taken from a redirected topic; null when
	 * there is none.
	 */
	private String anchor;
	/** Maps help topics to alternative resource names, optionally with an anchor */
	protected final static HashMap helpTopics = new HashMap();

    /** Exposed to the JavaScript of the help pages */
    private AnchorGetter anchorGetter = new AnchorGetter(this);
    /** Stores the content which gets injected to the last loaded html page */
    private String headInjection;

    @FieldSetting(key = "R.id.content")
	protected WebView mContent;

	static {
		// Consulted only when no raw resource is named after the topic itself.
		helpTopics.put("license", "license_text");
	}

	/**
	 * @see tiny.lib.misc.app.ExActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitleResource(LabelIds.helpTitle);
		//read default injection content
		headInjection = ResourceUtils.readRawText(this, ColorIds.helpHead);
		mContent.getSettings().setBuiltInZoomControls(true);
		mContent.getSettings().setJavaScriptEnabled(true);
		// JavaScript is enabled and the interface added before any page loads, so the onload
		// handler can call anchorGetter.
		mContent.addJavascriptInterface(anchorGetter, "anchorGetter");
		mContent.setWebViewClient(new HelpWebViewClient(this));
		//load the effective resource ID from the data URI of this intent
		loadFromIntent(getIntent());
	}

	/**
	 * Passes the data field back to the internal loader.
	 * 
	 * @param intent
	 *            The intent to use
	 */
	private void loadFromIntent(Intent intent) {
		openHelp(intent.getData());
	}

  	/**
  	 * Loads a resource using the host of the URI.
  	 * 
  	 * @param uri
  	 *            The resource URI to load
  	 */
	void openHelp(Uri uri) {
		TinyLog.logDebug("loadUri(%s)", uri);
		String helpTopic = null;
		// Reset so that an anchor from a previous load never carries over.
		anchor = null;
		// A URI without a host names no topic and gets the not-found page.
		if (uri != null && uri.getHost() != null) {
			helpTopic = uri.getHost();
			anchor = uri.getFragment();
			//since network locations are technically case-insensitive and android converts uri host parts to lowercase
			//we use camel case to separate the words inside the resource name
			String lcHelpTopic = helpTopic.toLowerCase();
			if (!lcHelpTopic.equals(helpTopic)) {
				StringBuilder underscoredTopic = new StringBuilder(helpTopic.length() * 2);
				for (int i = 0, ic = helpTopic.length(); i < ic; i++) {
					// Each changed character becomes an underscore plus its lower-case form; e.g.
					// "aboutApp" becomes "about_app". A changed first character gets no leading
					// underscore.
					if (helpTopic.charAt(i) != lcHelpTopic.charAt(i) && i > 0) underscoredTopic.append('_');
					underscoredTopic.append(lcHelpTopic.charAt(i));
				}
				helpTopic = underscoredTopic.toString();
			}
		}
		TinyLog.logDebug("loading help resource %s", helpTopic);
		int resourceId = 0;
		if (!StringUtils.isEmpty(helpTopic)) resourceId = ResourceUtils.getResourceId(this, "raw", helpTopic);
		// Zero means no raw resource with that name was found.
		if (resourceId == 0) {
			//use alternative constants value, too
			if (!StringUtils.isEmpty(helpTopic)) {
				String redirectedTopic = (String) helpTopics.get(helpTopic);
				helpTopic = redirectedTopic;
				if (!StringUtils.isEmpty(redirectedTopic)) {
					int anchorSeparator = redirectedTopic.indexOf('#');
					if (anchorSeparator >= 0) {
						//found anchor name within redirected resource name
						anchor = redirectedTopic.substring(anchorSeparator + 1);
						redirectedTopic = redirectedTopic.substring(0, anchorSeparator);
						helpTopic = redirectedTopic;
					}
					//check again without the anchor information
					resourceId = ResourceUtils.getResourceId(this, "raw", redirectedTopic);
				}
			}
			if (resourceId == 0) {
				// Last fallback. The topic name is set to "help_not_found" as well.
				resourceId = ColorIds.helpNotFound;
				helpTopic = "help_not_found";
			}
		}
		String sourceText = ResourceUtils.readRawText(this, resourceId);
		// An unreadable resource yields an empty page, with no anchor script and no injection.
		if (sourceText == null) sourceText = "";
		else {
			//jump to the anchor on load and inject the head content
			sourceText = sourceText.replace("<body>", "<body onload=\"goto_anchor(anchorGetter.getAnchorName())\">").replace("</head>", headInjection);
			//replace the app tokens in these pages
			final boolean usesAppTokens = ("about".equals(helpTopic) || "license_text".equals(helpTopic));
			// Only these two topics get app tokens replaced. After a redirect the target name is
			// what counts.
			if (usesAppTokens) sourceText = StringUtils.replaceAppTokens(sourceText);
		}
		// loadData would cut the page at the first '#' or '%'.
		mContent.loadDataWithBaseURL(null, sourceText, "text/html", "utf-8", null);
	}

	/** The anchor of the page last loaded, for the page's JavaScript. */
	String getAnchor() {
		return anchor;
	}

	/**
	 * Forwards to WebView if a previous page is available.
	 * Otherwise finishes Activity.
	 */
	@Override
	public void onBackPressed() {
		if (mContent.canGoBack()) mContent.goBack();
		else super.onBackPressed();
	}

	/**
	 * @param intent
	 *            The new intent
	 * @see tiny.lib.ui.ExHelpActivity#loadFromIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the page in this same activity.
		loadFromIntent(intent);
	}
}

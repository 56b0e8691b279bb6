package tiny.lib.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import fennevio.apps.moogly.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ExHelpActivityTest
{
	@Test
	public void helpShowsTopicJumpsToAnchorFollowsHelpLinksAndGoesBack()
	{
		final ExHelpActivity activity = Robolectric.buildActivity(ExHelpActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("help://license#terms"))).setup().get();
		final WebView web = activity.findViewById(R.id.content);
		final ShadowWebView shadow = shadowOf(web);
		// license falls back to license_text: app tokens replaced, head injected once, anchor script on load
		String page = shadow.getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.startsWith("<html>\n<head>\n<title>Moogly Lite licence</title>\n<style"));
		// The index of the first "</head>" equals that of the last, so the head block appears
		// exactly once.
		assertEquals(page.indexOf("</head>"), page.lastIndexOf("</head>"));
		assertTrue(page.contains("<body onload=\"goto_anchor(anchorGetter.getAnchorName())\">"));
		assertTrue(page.contains("<h3>Moogly Lite 1.0</h3>"));
		final AnchorGetter anchor = (AnchorGetter) shadow.getJavascriptInterface("anchorGetter");
		assertEquals("terms", anchor.getAnchorName());
		// Each shown page is recorded in the shadow's history, so the later Back presses have
		// earlier pages to go back to.
		shadow.pushEntryToHistory("help://license#terms");

		// a help:// link opens in place; camelCase names the snake_case resource; an unknown topic shows help-not-found
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "help://licenseText"));
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("<h4 id=\"terms\">"));
		// The link had no fragment, so the anchor from the previous page is cleared.
		assertNull(anchor.getAnchorName());
		shadow.pushEntryToHistory("help://licenseText");
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "help://noSuchTopic#x"));
		assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("No help is available for this topic."));
		shadow.pushEntryToHistory("help://noSuchTopic#x");
		// A non-help URL is not intercepted, so the WebView handles it itself.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/"));

		// Back walks the pages, then closes the screen
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals(2, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}

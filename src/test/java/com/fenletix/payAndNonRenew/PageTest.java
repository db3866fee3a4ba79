/*
 * Drives the page screen, WebViewActivity, under Robolectric against the installed test content,
 * checking what the page loads, which intents it starts and which bookmark icon it shows. The open
 * helper starts the screen with its file, title, jump target and highlight extras. Each test then
 * pulls the page's WebViewClient from the shadow WebView and calls onPageFinished or
 * shouldOverrideUrlLoading by hand. It reads the outcome from the shadow's last loaded URL, the
 * tracker hits, the recent items and nextStarted, which gives the next intent the app started, or
 * null when there is none.
 */
package com.fenletix.payAndNonRenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenletix.hiv.R;
import com.fenletix.payAndNonRenew.content.RecentItems;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class PageTest extends AppTestSupport {

    /**
     * Runs before every test: installs the content, starts HomeActivity and consumes the intent it
     * starts, so that each test's first nextStarted call sees only intents from the test itself.
     */
    @Before
    public void content() throws Exception {
        installContent();
        start(HomeActivity.class);
        nextStarted();
    }

    /**
     * Every page opened here jumps to the "adults" anchor, so the tests can tell the jump call
     * apart from the highlight call.
     */
    private WebViewActivity open(String fileName, String highlight) {
        return start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("com.fenletix.payAndNonRenew.fileName", fileName)
                .putExtra("com.fenletix.payAndNonRenew.title", "Dosing")
                .putExtra("com.fenletix.payAndNonRenew.jumpTo", "adults")
                .putExtra("com.fenletix.payAndNonRenew.highlight", highlight));
    }

    @Test
    public void pageLoadsJumpsHighlightsAndJoinsRecentItems() {
        WebViewActivity page = open("dosing.html", "renal dose");
        WebView web = page.findViewById(R.id.myWebView);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The file is loaded from the mock bundle folder as a file URL, not from the app's assets.
        assertTrue(url, url.startsWith("file://") && url.endsWith("/mockBundle/com.fenletix.hiv/dosing.html"));

        shadow.getWebViewClient().onPageFinished(web, url);
        // With highlighting on, the last URL loaded after the page finishes is the highlight call
        // for "dose", the last word of "renal dose", and not the jump call that the next test sees
        // when highlighting is off.
        assertEquals("javascript:uiWebview_HighlightAllOccurencesOfString('dose')", shadow.getLastLoadedUrl());
        assertTrue(trackerHits().stream().anyMatch(hit -> hit.contains("screen=Dosing")));
        assertTrue(RecentItems.getInstance(app).getCursor().moveToFirst());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivBookmarkBtn).getVisibility());
    }

    @Test
    public void highlightOffInSettingsOnlyJumps() {
        // The setting is written before open, because the page reads it only when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("should_highlight_search_terms", false).apply();
        WebView web = open("dosing.html", "renal").findViewById(R.id.myWebView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///dosing.html");
        assertEquals("javascript:jumpTo('adults');", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageThatOptsOutHidesItsBookmarkIcon() {
        WebViewActivity about = open("about.html", null);
        assertEquals(View.GONE, about.findViewById(R.id.ivBookmarkBtn).getVisibility());
        // An item click on this page starts a screen for about.html, which the next started intent
        // shows.
        about.onItemClick(null, 0, 10);
        assertEquals("about.html", nextStarted().getStringExtra("com.fenletix.payAndNonRenew.fileName"));
    }

    @Test
    public void linksOpenScreensBrowsersAndMail() {
        WebView web = open("overview.html", null).findViewById(R.id.myWebView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String dir = "file:///data/mockBundle/com.fenletix.hiv/";

        // A link to a local page is taken over (true) and opened as a new page screen, with its
        // fragment "children" passed on as the jump target.
        assertTrue(client.shouldOverrideUrlLoading(web, dir + "dosing.html#children"));
        Intent dosing = nextStarted();
        assertEquals("dosing.html", dosing.getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        assertEquals("children", dosing.getStringExtra("com.fenletix.payAndNonRenew.jumpTo"));

        // A name without an extension gets ".html" added and the default title "Quick Reference".
        assertTrue(client.shouldOverrideUrlLoading(web, dir + "missing"));
        Intent missing = nextStarted();
        assertEquals("missing.html", missing.getStringExtra("com.fenletix.payAndNonRenew.fileName"));
        assertEquals("Quick Reference", missing.getStringExtra("com.fenletix.payAndNonRenew.title"));

        // This page is not taken over (false): the WebView loads it itself and no screen starts.
        assertFalse(client.shouldOverrideUrlLoading(web, dir + "calculators-list.html"));
        assertNull(nextStarted());

        // With no browser on the device the link is dropped; with one, phones get PubMed's mobile pages.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.ncbi.nlm.nih.gov/pubmed/123"));
        assertNull(nextStarted());
        // The handler is registered only for the mobile URL, so the next started intent shows that
        // the page rewrote the link to /m/pubmed before starting it.
        install(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ncbi.nlm.nih.gov/m/pubmed/123")));
        client.shouldOverrideUrlLoading(web, "http://www.ncbi.nlm.nih.gov/pubmed/123");
        assertEquals("http://www.ncbi.nlm.nih.gov/m/pubmed/123", nextStarted().getDataString());

        // Likewise with no mail app the mail link is dropped, and the page does not crash.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:editors@support.example"));
        assertNull(nextStarted());
        install(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:editors@support.example")));
        client.shouldOverrideUrlLoading(web, "mailto:editors@support.example");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address from the mailto link is passed as the first entry of the EXTRA_EMAIL array.
        assertEquals("editors@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Puts an app on the device that handles the intent. */
    private void install(Intent handled) {
        // The fake package and class names matter only in that some activity now resolves this
        // exact intent in the shadow PackageManager.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(handled, handler);
    }

    @Test
    public void bookmarkIconShowsTheBookmarkState() {
        WebViewActivity page = open("dosing.html", null);
        // With no bookmark saved, a click on the icon opens EditBookmarkActivity.
        page.findViewById(R.id.ivBookmarkBtn).performClick();
        assertEquals(EditBookmarkActivity.class.getName(), className(nextStarted()));
        com.fenletix.payAndNonRenew.content.BookmarksManager.getInstance(app).addBookmark("Dosing", "", "dosing.html");
        // A newly opened page is needed, because an open page keeps the icon it chose when it was
        // created.
        ImageView icon = open("dosing.html", null).findViewById(R.id.ivBookmarkBtn);
        assertEquals(R.drawable.ic_bookmarkset_alpha25, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

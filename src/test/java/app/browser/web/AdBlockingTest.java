/*
 * Drives the tab's web client directly. Requests to a known ad host, or matching an ad pattern,
 * get an empty response, and the rest pass. Each blocked request adds to a per-page count and to
 * an all-time count kept in PreferenceStore.
 */
package app.browser.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static testsupport.WebRequests.client;
import static testsupport.WebRequests.load;
import static testsupport.WebRequests.page;
import static testsupport.WebRequests.request;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.cache.PreferenceStore;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class AdBlockingTest {
    private static final String PAGE = "https://news.example.com/";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void tabAnswersAdRequestsEmptyAndCountsThemForTheMainScreen() throws IOException {
        app.server();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        WebView view = main.getActiveTabManager().getCurrentTab().getWebView();

        // Tells the client that a page has started, as the WebView would, before any subresource
        // is requested.
        client(view).onPageStarted(view, PAGE, null);
        // The page itself is never blocked, even on an ad host.
        assertNull(client(view).shouldInterceptRequest(view, request("https://ad.doubleclick.net/landing", true)));
        WebResourceResponse blocked = load(view, "https://ad.doubleclick.net/ads/x.js");
        assertNotNull(blocked);
        // The blocked response has an empty body: the first read returns -1.
        assertEquals(-1, blocked.getData().read());
        // Blocked by its path on the page's own host, so the rules match URLs and not only hosts.
        assertNotNull(load(view, "https://news.example.com/img/banner_ad.png"));
        assertNull(load(view, "https://news.example.com/style.css"));
        // An exception rule lets a request of a blocked host pass.
        assertNull(load(view, "https://www.googleadservices.com/pagead/conversion_async.js"));
        // Lets work queued on the main looper run before the counts are read.
        ShadowLooper.idleMainLooper();
        // Two requests were blocked, the ad script and the banner image; the page load, the
        // stylesheet and the excepted script all pass.
        assertEquals(2, prefs.getAdBlockInCurrentPage());
        assertEquals(2, prefs.getAllTimeAdBlockCount());

        // The next page counts from 0 again; the total goes on.
        page(view, "https://news.example.com/2", "https://ad.doubleclick.net/b.js");
        assertEquals(1, prefs.getAdBlockInCurrentPage());
        // 3 is the earlier 2 plus this page's one ad script.
        assertEquals(3, prefs.getAllTimeAdBlockCount());
    }
}

/*
 * Tests full-screen web apps. A launch starts WebAppManager with a URL, a title and a colour, and
 * the manager finishes at once after starting one of the numbered WebAppActivity slot classes. The
 * test builds that slot activity from the captured Intent when it needs the page. The slot tests
 * show that a URL goes back to its own slot, that a new URL takes the next slot, and that once ten
 * slots are in use, an eleventh URL skips the oldest slot if its activity is running. The other
 * tests drive the page itself through its splash, floating menu, file chooser, close-ad mode, and
 * the Reader variant.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorbevel.browser.activity.NewsActivityTest;
import com.lorbevel.browser.reader.Reader;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** Full-screen web apps: WebAppManager hands each URL its slot activity, which runs the page and its menu. */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** Starts WebAppManager as the host would and returns the slot activity's Intent it sends. */
    private Intent launch(String url) {
        // The manager is created with the same three extras a host passes. It must finish during
        // setup, and the slot Intent it started is popped from the application's shadow.
        Activity manager = Robolectric.buildActivity(WebAppManager.class,
                new Intent(context, WebAppManager.class).putExtra("webview_url", url)
                        .putExtra("webview_title", "Site").putExtra("webview_bg_color", "#3366CC")).setup().get();
        assertTrue(manager.isFinishing());
        return shadowOf(context).getNextStartedActivity();
    }

    private static WebView webViewOf(Activity activity) {
        // The WebView is the first child of the full_screen_web container, not the container
        // itself.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.full_screen_web)).getChildAt(0);
    }

    @Test
    public void eachUrlKeepsItsOwnSlot() {
        Intent first = launch("https://mail.example/");
        assertEquals(WebAppActivity0.class.getName(), first.getComponent().getClassName());
        // The title and colour extras are forwarded unchanged to the slot activity.
        assertEquals("Site", first.getStringExtra("webview_title"));
        assertEquals("#3366CC", first.getStringExtra("webview_bg_color"));
        Activity slot0 = Robolectric.buildActivity(WebAppActivity0.class, first).setup().get();
        assertEquals("https://mail.example/", shadowOf(webViewOf(slot0)).getLastLoadedUrl());

        // A second URL takes slot 1, and asking for the first URL again returns slot 0 instead of
        // a new slot.
        assertEquals(WebAppActivity1.class.getName(), launch("https://news.example/").getComponent().getClassName());
        assertEquals(WebAppActivity0.class.getName(), launch("https://mail.example/").getComponent().getClassName());
    }

    @Test
    public void anEleventhSiteTakesTheOldestSlotNotOnScreen() {
        Intent oldest = null;
        // Ten different URLs fill slots 0 to 9 in order, and the expected class name is the
        // package plus the index, so i = 3 expects WebAppActivity3.
        for (int i = 0; i < 10; i++) {
            Intent intent = launch("https://site" + i + ".example/");
            assertEquals(FullScreenWebViewActivity.class.getPackage().getName() + ".WebAppActivity" + i,
                    intent.getComponent().getClassName());
            // Only the first Intent is kept, and that is the one for slot 0.
            oldest = oldest == null ? intent : oldest;
            // The launches are spaced apart in time, so slot 0 is the oldest by a clear margin.
            Wait.time(Duration.ofMillis(5));
        }
        // Building slot 0's activity puts its page on screen, and that is what makes the next
        // launch skip it.
        Robolectric.buildActivity(WebAppActivity0.class, oldest).setup();

        // Slot 0 is the oldest but its page is on screen, so slot 1 is given.
        assertEquals(WebAppActivity1.class.getName(), launch("https://site10.example/").getComponent().getClassName());
    }

    @Test
    public void splashThenFabMenuReloadsSharesAndCloses() {
        Activity page = Robolectric.buildActivity(WebAppActivity0.class, launch("https://mail.example/")).setup().get();
        WebView webView = webViewOf(page);
        // The page requests portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        View fab = page.findViewById(R.id.fab_relative);
        // The menu button is present but invisible while the splash is showing.
        assertEquals(View.INVISIBLE, fab.getVisibility());

        // Progress of 60 is reported through the page's chrome client and three seconds pass.
        // After that the splash icon is gone and the menu button shows.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        Wait.time(Duration.ofSeconds(3));
        assertEquals(View.GONE, page.findViewById(R.id.icon_container).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Each action needs the menu opened first, which makes fabLayout1 visible. fab1 then
        // reloads the page exactly once.
        page.findViewById(R.id.app_fab).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fabLayout1).getVisibility());
        page.findViewById(R.id.fab1).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        page.findViewById(R.id.app_fab).performClick();
        page.findViewById(R.id.fab3).performClick();
        // Sharing goes through a chooser, and the wrapped Intent in EXTRA_INTENT carries the page
        // URL as its text.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://mail.example/", share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.app_fab).performClick();
        // Opening the menu by itself does not close the page, and only fab2 does.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.fab2).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFileChoosersCameraWritesItsPhotoThroughAContentUri() {
        // Uses NewsActivityTest's installCamera helper before the page is built.
        NewsActivityTest.installCamera();
        Activity page = Robolectric.buildActivity(WebAppActivity0.class, launch("https://mail.example/")).setup().get();
        WebView webView = webViewOf(page);
        // The file chooser is opened with a callback that does nothing, and the chooser it starts
        // for a result is inspected. Its first initial Intent is the camera, whose output target
        // must be a content URI.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> { }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void closeAdModeLetsTheSecondCloseLeave() {
        // The slot is built directly without the manager, with show_interstitialad_close set to 1.
        // In this mode the first fab2 press does not finish the page and the second one does.
        Activity page = Robolectric.buildActivity(WebAppActivity2.class, new Intent()
                .putExtra("webview_url", "https://games.example/").putExtra("show_interstitialad_close", 1)).setup().get();
        page.findViewById(R.id.fab2).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.fab2).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void readerWebAppShowsItsPage() {
        // Reader is given only the URL extra, and the test expects the page in the same
        // full_screen_web container.
        Activity reader = Robolectric.buildActivity(Reader.class, new Intent()
                .putExtra("webview_url", "https://read.example/")).setup().get();
        assertEquals("https://read.example/", shadowOf(webViewOf(reader)).getLastLoadedUrl());
    }
}

/*
 * Opens the ad-block statistics screen the way a user does, from the shield dialog on a loaded
 * page, and checks what the screen shows and changes. One test seeds stored totals, reads them off
 * the screen, clears them and closes the screen. The other toggles blocking from the screen and
 * checks both the stored flag and how the current tab's WebView handles an ad request afterwards.
 * The helper leaves that tab's WebView in the view field for those later requests.
 */
package com.lorbevel.browser.activity.adBlockController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.WebRequests.load;
import static testsupport.WebRequests.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.AdblockWhitelistManager;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerClearAcTest {
    private static final String PAGE = "https://news.example.com/";
    private static final String AD = "https://ad.doubleclick.net/x.js";

    @Rule
    public final AppRule app = new AppRule();

    /**
     * This is the shared store singleton: the tests seed it before opening the screen and read it
     * after taps.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    private WebView view;

    /** The statistics screen as the shield dialog's settings link opens it. */
    private AdBlockerClearAc openFromShieldDialog() {
        app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        view = main.getActiveTabManager().getCurrentTab().getWebView();
        // Loads PAGE together with one request to AD. That one extra block is why a stored count
        // of 249 shows as 250.
        page(view, PAGE, AD);
        main.findViewById(R.id.ad_block_shield).performClick();
        // The dialog's settings link starts the statistics screen, and the started intent is
        // captured below instead of being launched.
        ShadowDialog.getLatestDialog().findViewById(R.id.llSettings).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link must mark the current domain as checked in the intent.
        assertTrue(intent.getBooleanExtra("isDomainChecked", false));
        return Robolectric.buildActivity(AdBlockerClearAc.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredTotalsAndClearsThem() {
        prefs.setAllTimeAdBlockCount(249);
        prefs.setAdsPercent(30);
        prefs.setDataSaved(512);
        prefs.setEstTimeSaved(14);
        prefs.setThreatsAverted(3);
        AdBlockerClearAc screen = openFromShieldDialog();

        assertEquals("250", text(screen, R.id.adTitleCont));
        assertEquals("30", text(screen, R.id.tvAdsPer));
        // Data saved is shown with a KB suffix, and time saved with an s suffix.
        assertEquals("512KB", text(screen, R.id.tvData));
        assertEquals("14s", text(screen, R.id.tvTime));
        assertEquals("3", text(screen, R.id.tvthr));

        screen.findViewById(R.id.tvRightOne).performClick();
        // The cleared values are checked only after a two-second wait, so the test does not assume
        // the reset is immediate.
        Wait.time(Duration.ofSeconds(2));
        assertEquals("0", text(screen, R.id.adTitleCont));
        assertEquals("0KB", text(screen, R.id.tvData));
        assertEquals(0, prefs.getAllTimeAdBlockCount());
        assertEquals(0, prefs.getAdsPercent());
        assertEquals(0, prefs.getDataSaved());
        assertEquals(0, prefs.getEstTimeSaved());
        assertEquals(0, prefs.getThreatsAverted());

        // The left icon closes the screen.
        screen.findViewById(R.id.ivLeftOne).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void itsSwitchTurnsBlockingOffAndOnWithAnEmptyWhitelist() {
        AdBlockerClearAc screen = openFromShieldDialog();
        // Whitelisting the page's host first lets the second tap show that re-enabling blocking
        // also empties the whitelist.
        AdblockWhitelistManager.getInstance().toggleWhitelisted("news.example.com");

        screen.findViewById(R.id.ivDomainAction).performClick();
        assertFalse(prefs.isAdBlockActive());
        // With blocking off, loading the ad URL through the tab gives null.
        assertNull(load(view, AD));

        screen.findViewById(R.id.ivDomainAction).performClick();
        assertTrue(prefs.isAdBlockActive());
        assertFalse(AdblockWhitelistManager.getInstance().isWhitelisted("news.example.com"));
        // With blocking back on, the same request gives a result again.
        assertNotNull(load(view, AD));
    }
}

/*
 * Checks the ad-block switch reached from the home page shield: turning it off lets ad requests
 * through on any page, and turning it back on both blocks again and clears the whitelist.
 */
package app.browser.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.WebRequests.load;
import static testsupport.WebRequests.page;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.lorbevel.browser.activity.BrowserMainActivity;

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

@RunWith(RobolectricTestRunner.class)
public class AdBlockQuickToggleTest {
    private static final String AD = "https://ad.doubleclick.net/x.js";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void homePageShieldTogglesBlockingForEveryPage() {
        app.server();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        WebView view = main.getActiveTabManager().getCurrentTab().getWebView();
        // Whitelisting this host first is what lets the second half prove that the whitelist was
        // emptied.
        AdblockWhitelistManager.getInstance().toggleWhitelisted("news.example.com");

        // The icon is looked up inside the home list view, and the toggle inside the dialog that
        // the icon opens.
        main.findViewById(R.id.home_list).findViewById(R.id.ad_block_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View toggle = dialog.findViewById(R.id.ad_block_toggle);
        toggle.performClick();
        assertFalse(prefs.isAdBlockActive());
        page(view, "https://other.example.com/");
        // A null response means the request was not intercepted.
        assertNull(load(view, AD));

        // On again, with the whitelist emptied.
        toggle.performClick();
        assertTrue(prefs.isAdBlockActive());
        page(view, "https://news.example.com/");
        // The request is blocked on the host that was whitelisted before the toggle, which shows
        // that the toggle cleared its entry.
        assertNotNull(load(view, AD));
        // Closing with this button must dismiss the dialog.
        dialog.findViewById(R.id.enter_mi).performClick();
        assertFalse(dialog.isShowing());
    }
}

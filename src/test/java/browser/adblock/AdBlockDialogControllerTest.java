/*
 * Checks the ad-block shield of the main screen against simulated page loads. openPage starts the
 * stub server and opens PAGE in BrowserMainActivity; the WebRequests helpers page() and load()
 * then replay a visit and its resource requests through the tab's WebView, with a non-null load
 * result meaning blocked and null meaning let through. tapShield clicks the shield and returns the
 * dialog it opened. The counters the dialog shows are kept in PreferenceStore.
 */
package browser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.WebRequests.load;
import static testsupport.WebRequests.page;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class AdBlockDialogControllerTest {
    private static final String PAGE = "https://news.example.com/";
    /**
     * With blocking on, this URL is blocked, as the final assertNotNull in the first test shows.
     */
    private static final String AD = "https://ad.doubleclick.net/x.js";

    @Rule
    public final AppRule app = new AppRule();

    private final PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
    private BrowserMainActivity main;
    private WebView view;

    private void openPage() {
        app.server();
        main = Robolectric.buildActivity(BrowserMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        view = main.getActiveTabManager().getCurrentTab().getWebView();
    }

    private Dialog tapShield() {
        main.findViewById(R.id.ad_block_shield).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void shieldDialogShowsTheCountsAndItsSwitchWhitelistsTheSite() {
        // Seeded with 40 so the total shown, 42, proves the two blocks on this page were added to
        // it.
        prefs.setAllTimeAdBlockCount(40);
        openPage();
        // The page and two resources, both blocked, which makes the per-page count 2.
        page(view, PAGE, AD, "https://news.example.com/ads/banner1.png");

        Dialog dialog = tapShield();
        assertEquals("news.example.com", text(dialog, R.id.tvDomain));
        assertEquals("2", text(dialog, R.id.tvCurrentPage));
        assertEquals("42", text(dialog, R.id.tvTotal));
        assertEquals(main.getString(R.string.if_this_website), text(dialog, R.id.options_ad_block_txt));

        // Off for this site: its ads load, the switch shows it, and the page reloads.
        dialog.findViewById(R.id.ivDomainAction).performClick();
        assertFalse(dialog.isShowing());
        page(view, PAGE, AD);
        // Reloading with the site exempt counts zero blocks on the page.
        assertEquals(0, prefs.getAdBlockInCurrentPage());
        assertNull(load(view, AD));
        dialog = tapShield();
        assertEquals(main.getString(R.string.ad_blocker_has_been_disabled), text(dialog, R.id.options_ad_block_txt));

        // On again: blocked again.
        dialog.findViewById(R.id.ivDomainAction).performClick();
        assertNotNull(load(view, AD));
    }

    @Test
    public void withBlockingOffTheShieldOffersToEnableIt() {
        openPage();
        // Switched off after the activity is built, so the page below loads with blocking already
        // off.
        PreferenceStore.setAdBlockEnabled(false);
        page(view, PAGE);
        assertNull(load(view, AD));

        Dialog prompt = tapShield();
        prompt.findViewById(R.id.tvEnable).performClick();
        assertFalse(prompt.isShowing());
        // Enabling from the prompt closes it and turns blocking on, so the ad is blocked again.
        assertTrue(prefs.isAdBlockActive());
        assertNotNull(load(view, AD));
    }
}

/*
 * Robolectric test of the ad-block shield in the search overlay. It builds the main activity, taps
 * the overlay's shield icon and then the toggle in the dialog that opens, and checks the stored
 * preference, the shield's drawable and what happens to a request for an ad script afterwards.
 */
package browser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.WebRequests.load;
import static testsupport.WebRequests.page;

import android.webkit.WebView;
import android.widget.ImageView;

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
public class SearchOverlayAdBlockTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void overlayShieldSwitchesBlockingOff() {
        app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        WebView view = main.getActiveTabManager().getCurrentTab().getWebView();
        ImageView shield = main.findViewById(R.id.suggestion_view).findViewById(R.id.ad_block_icon);

        shield.performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, so the toggle has
        // to be clicked right after the shield click that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_block_toggle).performClick();
        // The toggle is checked through PreferenceStore rather than through the view, so the
        // assertion covers the persisted setting.
        assertFalse(PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).isAdBlockActive());
        assertEquals(R.drawable.icons_ad_block_on, shadowOf(shield.getDrawable()).getCreatedFromResId());
        // A page is loaded first and then a request to an ad host is made; with blocking switched
        // off, the test expects null back from load.
        page(view, "https://news.example.com/");
        assertNull(load(view, "https://ad.doubleclick.net/x.js"));
    }
}

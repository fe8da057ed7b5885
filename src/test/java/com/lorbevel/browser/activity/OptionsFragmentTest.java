/*
 * Robolectric tests for the options sheet on the browser's main screen. Each test opens the sheet
 * from the menu button, taps one item, and checks which screen was started, with which extras, or
 * what the sheet changed in place. choose drives that open-and-tap path on a freshly started main
 * activity, and started reads back the class of the next Intent the activity launched. Each test
 * calls app.server() before the main screen starts. Some cases also check side effects on shared
 * stores, such as the rating preferences or the notification store.
 */
package com.lorbevel.browser.activity;

import static com.lorbevel.browser.activity.BrowserMainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.Download.DownloadsProActivity;
import com.lorbevel.browser.activity.Notification.NotificationManagerActivity;
import com.lorbevel.browser.activity.Settings.AdBlockSettings;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.Sites.SitesActivity;
import com.lorbevel.browser.beans.NotificationBean;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.data.NotificationController;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The main screen's menu button, then a tap on the sheet's item (its click runs 150 ms later). */
    static BrowserMainActivity choose(int item) {
        // Wait.until blocks until the sheet's card is in the view tree, so the item lookup after
        // it finds its view. The 500 ms wait that follows is longer than the item's delayed click,
        // so the caller sees what the click started.
        BrowserMainActivity main = start();
        main.findViewById(R.id.nav_menu).performClick();
        Wait.until(() -> main.findViewById(R.id.options_cardview) != null);
        main.findViewById(item).performClick();
        Wait.time(Duration.ofMillis(500));
        return main;
    }

    static String started(BrowserMainActivity main) {
        // getNextStartedActivity returns null when nothing was started, so this line throws
        // NullPointerException and fails the test in that case. Each call also consumes the Intent
        // it returns.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void bookmarksAndHistoryOpenTheirPageOfTheSitesScreen() {
        app.server();
        BrowserMainActivity main = choose(R.id.slider_bookmarks);
        ShadowActivity.IntentForResult sites = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SitesActivity.class.getName(), sites.intent.getComponent().getClassName());
        // FragmentPos selects the page of the sites screen: 0 for bookmarks here, 1 for history
        // below. The default of -1 makes a missing extra fail instead of matching a page.
        assertEquals(0, sites.intent.getIntExtra("FragmentPos", -1));
        // The sheet is gone once its item has run.
        assertNull(main.findViewById(R.id.options_cardview));

        main = choose(R.id.slider_history);
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("FragmentPos", -1));
    }

    @Test
    public void downloadsOpensTheDownloadsScreen() {
        app.server();
        BrowserMainActivity main = choose(R.id.slider_downloads);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BBDownloadActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and set to false.
        assertFalse(next.getBooleanExtra("IsIncognito", true));
    }

    @Test
    public void fastDownloadsOpensTheDownloadManager() {
        app.server();
        assertEquals(DownloadsProActivity.class.getName(), started(choose(R.id.slider_fast_downloads)));
    }

    @Test
    public void filesOpensTheDownloadsScreenWithItsNote() {
        app.server();
        // Files starts the same downloads screen as the downloads item and also shows a toast,
        // whose text is compared as it stands.
        assertEquals(BBDownloadActivity.class.getName(), started(choose(R.id.option_files_icon)));
        assertEquals("Open files TODO!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuickSecondTapOnFilesFindsTheSheetClosedAndDoesNothing() {
        app.server();
        BrowserMainActivity main = start();
        main.findViewById(R.id.nav_menu).performClick();
        Wait.until(() -> main.findViewById(R.id.options_cardview) != null);
        View files = main.findViewById(R.id.option_files_icon);
        // The two taps come back to back with no wait, so the second lands while the first click
        // is still pending. Exactly one launch must follow, and the second read of started
        // activities returns null.
        files.performClick();
        files.performClick();
        Wait.time(Duration.ofMillis(500));
        assertEquals(BBDownloadActivity.class.getName(), started(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsOpensSettings() {
        app.server();
        assertEquals(SettingsActivity.class.getName(), started(choose(R.id.slider_settings)));
    }

    @Test
    public void clearDataOpensTheClearDataScreen() {
        app.server();
        assertEquals(ClearDataActivity.class.getName(), started(choose(R.id.slider_clear_data)));
    }

    @Test
    public void adBlockOpensItsSettings() {
        app.server();
        assertEquals(AdBlockSettings.class.getName(), started(choose(R.id.ad_block_settings)));
    }

    @Test
    public void shareAppOffersTheStoreLink() {
        app.server();
        BrowserMainActivity main = choose(R.id.action_share);
        // Sharing goes through a chooser whose EXTRA_INTENT is an ACTION_SEND. Its text must
        // contain the package name.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }

    @Test
    public void updateOpensTheStoreAppOrElseItsWebPage() {
        app.server();
        BrowserMainActivity main = choose(R.id.option_update);
        // By default Robolectric does not check whether an Intent resolves, so the market: URI is
        // started directly.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // No store app: the store's web page.
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the Intent. That drives the fallback to the https store page.
        main = choose(R.id.option_update);
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsLaterIsRememberedAndRateGoesToTheStore() {
        app.server();
        BrowserMainActivity main = choose(R.id.action_rate_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // cancel_popup is the later choice. It closes the dialog, leaves the rating status false,
        // and stores today's date as ratingdate in the settings preferences, using the same
        // yyyy/MM/dd pattern with Locale.US digits.
        dialog.findViewById(R.id.cancel_popup).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.settings.isRatingStatus());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()), main.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("ratingdate", null));

        // The main screen's rate-us icon shows it again to a user who isn't premium.
        main.findViewById(R.id.rate_us_icon).performClick();
        // Confirming from the reopened dialog sets the rating status and sends the user to the
        // store app page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(main.settings.isRatingStatus());
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationsOpensTheirScreenAndMarksThemRead() {
        app.server();
        // start() here only supplies a context for the store; choose then starts another main
        // activity for the tap. The single inserted push is the first entry of loadSorted, and
        // opening the screen from the sheet must mark it clicked.
        NotificationController store = NotificationController.getInstance(start());
        store.insertNotification(new NotificationBean("http://news.example/", "News"));
        BrowserMainActivity main = choose(R.id.slider_notification);

        assertEquals(NotificationManagerActivity.class.getName(), started(main));
        NotificationBean saved = (NotificationBean) NotificationController.loadSorted().get(0);
        assertTrue(saved.isNotificationClicked());
    }

    @Test
    public void exitFinishesTheMainScreen() {
        app.server();
        // For action_exit, the main activity only has to be finishing.
        assertTrue(choose(R.id.action_exit).isFinishing());
    }

    @Test
    public void closingTheSheetBringsBackTheNewsButtonAndSwipeHint() {
        app.server();
        // Both the close item and the sheet's parent layout dismiss the sheet. A further 500 ms
        // passes before the views are read.
        BrowserMainActivity main = choose(R.id.action_close);
        Wait.time(Duration.ofMillis(500));
        assertNull(main.findViewById(R.id.options_cardview));
        // Once the sheet is gone, the news button and the swipe hint are shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_fab).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.swipe_text).getVisibility());

        // After enableSwipeWatch the hint stays invisible when the sheet closes, and closing from
        // the parent layout does not finish the main screen.
        main.mPreferenceStore.enableSwipeWatch();
        main = choose(R.id.options_layout_parent);
        Wait.time(Duration.ofMillis(500));
        assertNull(main.findViewById(R.id.options_cardview));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.swipe_text).getVisibility());
        assertFalse(main.isFinishing());
    }
}

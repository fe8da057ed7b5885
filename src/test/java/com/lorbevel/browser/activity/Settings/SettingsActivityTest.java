/*
 * Drives the settings screen under Robolectric and checks that each choice reaches both the stored
 * preferences and the screens that read them. openSettings and openTab build an activity through
 * create, start and resume, then idle the main looper so work posted during creation runs before
 * any assertion. iconOf reads which drawable resource an ImageView was built from, and that is how
 * the state of each toggle is observed. Every test reads and writes through the PreferenceStore
 * obtained with the same application, so a value written in one step is what a later screen in
 * that test reads back.
 */
package com.lorbevel.browser.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.BrowserMainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The application is passed to PreferenceStore.getInstance in every test, and it is the same
     * application the activities run in.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /** The settings screen as the main screen's options sheet starts it. */
    static SettingsActivity openSettings() {
        // IsIncognito is passed as false, matching how the options sheet starts the screen; the
        // idle afterwards lets callbacks posted during setup finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("IsIncognito", false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The main screen opening a page in a new tab. */
    static BrowserMainActivity openTab(String url) {
        // ACTION_VIEW with the page URL as data, plus an explicit class, so the intent reaches
        // BrowserMainActivity directly instead of going through intent resolution.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), BrowserMainActivity.class);
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int iconOf(Activity activity, int id) {
        // Returns the resource id the view's current drawable was created from, so toggle states
        // compare as plain ints; a view that is not an ImageView fails with ClassCastException.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingBingStoresTwoAndTheMainScreenFollowsWhenItComesBack() {
        // The main screen is built first and kept as a controller, so it can later be paused and
        // resumed as if the user came back from settings.
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class).setup();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.searchEngineContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks the Bing option, then Enter (enter_mi) closes the engine dialog with that choice.
        dialog.findViewById(R.id.radioButton_microsoft).performClick();
        dialog.findViewById(R.id.enter_mi).performClick();

        // The engine is stored as an int: 2 is shown as Bing here, and 3 is shown as Yahoo further
        // down.
        assertEquals(2, PreferenceStore.getInstance(context).getSearch());
        assertEquals("Bing", ((TextView) settings.findViewById(R.id.textViewSearchDefault)).getText().toString());

        // Pausing and resuming makes the main screen pick up the new engine; the idle runs what
        // resume posted before the search icon is checked.
        BrowserMainActivity main = controller.pause().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_bing_logo, iconOf(main, R.id.searchIcon));
        BrowserMainActivityTest.type(main, "river cleanup");
        assertEquals("https://www.bing.com/search?q=river+cleanup",
                shadowOf(BrowserMainActivityTest.current(main).getWebView()).getLastLoadedUrl());

        // On a new settings screen, Enter without touching a radio button keeps the stored engine.
        PreferenceStore.getInstance(context).setSearch(3);
        SettingsActivity again = openSettings();
        again.findViewById(R.id.searchEngineContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_mi).performClick();
        // The last pick in this test was 2, yet Enter keeps 3, so the dialog starts from the
        // stored value.
        assertEquals(3, PreferenceStore.getInstance(context).getSearch());
        assertEquals("Yahoo", ((TextView) again.findViewById(R.id.textViewSearchDefault)).getText().toString());
    }

    @Test
    public void textSize150ReachesANewTabsTextZoom() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.textSizeContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.text_size_seekbar);
        // The seek bar's progress is the text size minus 50: the default 100 sits at 50, and
        // progress 100 shows 150.
        assertEquals(50, bar.getProgress());
        bar.setProgress(100);
        assertEquals("150", ((TextView) dialog.findViewById(R.id.size_text)).getText().toString());
        // seekok stores the size, and a tab opened afterwards applies it as its WebView's text
        // zoom.
        dialog.findViewById(R.id.seekok).performClick();

        assertEquals(150, PreferenceStore.getInstance(context).getTextSize());
        BrowserMainActivity main = openTab("https://example.com/");
        assertEquals(150, main.getActiveTabManager().getCurrentTab().getWebView().getSettings().getTextZoom());
    }

    @Test
    public void textSizeDefaultPutsBackOneHundred() {
        // 180 is stored before the screen opens, so the dialog must start at 180 - 50 = 130.
        PreferenceStore.getInstance(context).setTextSize(180);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.textSizeContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(130, ((SeekBar) dialog.findViewById(R.id.text_size_seekbar)).getProgress());
        // seekdefault both stores 100 and moves the bar back to progress 50 while the dialog stays
        // open.
        dialog.findViewById(R.id.seekdefault).performClick();

        assertEquals(100, PreferenceStore.getInstance(context).getTextSize());
        assertEquals(50, ((SeekBar) dialog.findViewById(R.id.text_size_seekbar)).getProgress());
    }

    @Test
    public void eachToggleFlipsItsStoredKeyAndItsReaderSeesIt() {
        // The starting values are read first, so each assertion below checks a flip rather than a
        // fixed value.
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        boolean fullscreen = prefs.isFullscreen();
        boolean notifications = prefs.isNotificationEnabled();
        boolean restore = prefs.isRestoreClosed();
        boolean adBlock = prefs.isAdBlockActive();
        boolean mostVisited = prefs.isShowMostVisitedStatus();
        SettingsActivity settings = openSettings();
        // Five toggles in the same order as the five preferences read above; before[i] keeps each
        // starting icon so a fresh screen can be compared with it too.
        int[] toggles = {R.id.fullScreenImage, R.id.notificationImage, R.id.restoreTabImage,
                R.id.ad_block_image, R.id.show_most_visited_option};
        int[] before = new int[toggles.length];
        for (int i = 0; i < toggles.length; i++) {
            before[i] = iconOf(settings, toggles[i]);
            settings.findViewById(toggles[i]).performClick();
            // The icon changes on the click itself, without reopening the screen.
            assertNotEquals(before[i], iconOf(settings, toggles[i]));
        }

        assertEquals(!fullscreen, prefs.isFullscreen());
        assertEquals(!notifications, prefs.isNotificationEnabled());
        assertEquals(!restore, prefs.isRestoreClosed());
        assertEquals(!adBlock, prefs.isAdBlockActive());
        assertEquals(!mostVisited, prefs.isShowMostVisitedStatus());
        // A new settings screen reads the same keys back.
        SettingsActivity again = openSettings();
        for (int i = 0; i < toggles.length; i++) {
            // A second screen shows the flipped icons, not the ones seen before the clicks.
            assertNotEquals(before[i], iconOf(again, toggles[i]));
        }
    }

    @Test
    public void makeDefaultBrowserAsksTheSystemAndToastsOnSuccess() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.defaultBrowserContainer).performClick();

        // The button starts its request with startActivityForResult; the test checks the request
        // code 29999 and feeds an OK result back under the same intent.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(29999, request.requestCode);
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);

        // The app's main screen takes http links, so the system now resolves them to it.
        assertTrue(PreferenceStore.getInstance(context).isDefaultBrowserSet());
        assertEquals(context.getString(R.string.set_default_browser_success_message), ShadowToast.getTextOfLatestToast());
        // The toggle beside the option is on once the result has arrived.
        assertEquals(R.drawable.icons_toggle_on, iconOf(settings, R.id.image_default_browser_option));
    }

    @Test
    public void shareRateAndUpdateOpenTheirTargets() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.shareContainer).performClick();
        // Share goes through a chooser whose EXTRA_INTENT is the actual ACTION_SEND intent, and
        // the text of that intent carries the package name.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));

        settings.findViewById(R.id.rateUsContainer).performClick();
        // Rate us opens a dialog inside the app rather than starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        settings.findViewById(R.id.updateContainer).performClick();
        Intent update = shadowOf(settings).getNextStartedActivity();
        // Update opens the store page for this package through a market: URI.
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), update.getData());
    }
}

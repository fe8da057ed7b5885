/*
 * Robolectric test that reaches AdBlockSettings from the main screen's options sheet and then
 * checks its switch. The toggle flips the ad-block flag held by PreferenceStore. Switching it off
 * also empties the host whitelist kept by AdblockWhitelistManager.
 */
package com.lorbevel.browser.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import com.lorbevel.browser.activity.BrowserMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.data.AdblockWhitelistManager;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdBlockSettingsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void optionsMenuItemOpensTheSwitchForAdBlocking() {
        app.server();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        main.findViewById(R.id.nav_menu).performClick();
        // The 100 ms wait lets the sheet appear before its item is tapped; the 500 ms wait after
        // the tap covers the item's delayed click.
        Wait.time(Duration.ofMillis(100));
        main.findViewById(R.id.ad_block_settings).performClick();
        Wait.time(Duration.ofMillis(500));
        // The launch is read from the application's shadow rather than the activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdBlockSettings.class.getName(), intent.getComponent().getClassName());

        AdBlockSettings screen = Robolectric.buildActivity(AdBlockSettings.class, intent).setup().get();
        // A host is whitelisted first, so the check after switching off shows that the whitelist
        // was cleared. Switching on again sets the flag back.
        AdblockWhitelistManager.getInstance().toggleWhitelisted("news.example.com");
        screen.findViewById(R.id.adblockToggle).performClick();
        assertFalse(prefs.isAdBlockActive());
        assertFalse(AdblockWhitelistManager.getInstance().isWhitelisted("news.example.com"));
        screen.findViewById(R.id.adblockToggle).performClick();
        assertTrue(prefs.isAdBlockActive());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}

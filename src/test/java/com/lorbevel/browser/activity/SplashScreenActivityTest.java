/*
 * Runs the splash screen under Robolectric and checks where it leads. On a first run it stores the
 * country and the quick-access tiles fetched over the network, then opens the welcome screen; on a
 * later run it opens the main screen; with the app-open ad turned off it leaves at once. Each test
 * reads the next started activity from the application's shadow once the splash has had time to
 * move on.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorbevel.browser.beans.AffinityQuickAccessBean;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void firstRunStoresCountryAndTilesThenOpensWelcome() {
        // The server that receives the app's requests in these tests; its request log is checked
        // below.
        StubServer server = app.server();
        Application context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        // Both the country and the tiles are written asynchronously, so the test polls until both
        // are present.
        Wait.until(() -> !prefs.getIpConfigCountry().isEmpty()
                && !DatabaseHelper.getInstance(context).getAffinityQuickAccesses().isEmpty());
        // 127.0.0.1 is India in the stand-in server's address table.
        assertEquals("India", prefs.getIpConfigCountry());
        List<AffinityQuickAccessBean> tiles = DatabaseHelper.getInstance(context).getAffinityQuickAccesses();
        assertEquals(4, tiles.size());
        assertTrue(server.requests.contains("GET /json"));

        // The splash waits before moving on, so the next activity is read only after five seconds.
        Wait.time(Duration.ofSeconds(5));
        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunOpensMainScreen() {
        Application context = RuntimeEnvironment.getApplication();
        // Clearing the first-time flag turns this into a later run.
        PreferenceStore.getInstance(context).resetFirstTimeUsers();
        assertFalse(PreferenceStore.getInstance(context).isFirstTimeUsers());

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Wait.time(Duration.ofSeconds(5));

        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(BrowserMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutAppOpenAdItLeavesAtOnceAndPausesSafely() {
        Application context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).setAppOpenAdStatus(false);

        // pause is called right after setup, while the splash is already finishing.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().get();

        assertTrue(splash.isFinishing());
        // With no ad to wait for, the next screen starts without the five-second wait; with the
        // first-time flag left untouched, the target is Welcome.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}

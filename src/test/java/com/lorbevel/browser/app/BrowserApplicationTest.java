package com.lorbevel.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lorbevel.browser.activity.BrowserMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.cache.PreferenceStore;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class BrowserApplicationTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void onCreateBuildsTheComponentAndChainsTheCrashHandler() {
        BrowserApplication application = (BrowserApplication) RuntimeEnvironment.getApplication();

        assertSame(application, BrowserApplication.getInstance());
        assertNotNull(BrowserApplication.getAppComponent());
        assertNotNull(application.serviceHelper);
        assertNotNull(application.settings);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);

        // The handler it wraps still hears uncaught exceptions.
        Throwable[] heard = new Throwable[1];
        CrashHandler chained = new CrashHandler((thread, error) -> heard[0] = error);
        RuntimeException crash = new RuntimeException("boom");
        chained.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, heard[0]);
    }

    @Test
    public void appOpenAdGateOnTheMainScreenShowsNoAdWithTheStandIn() {
        BrowserApplication application = (BrowserApplication) RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(application).resetFirstTimeUsers();
        assertTrue(PreferenceStore.getInstance(application).isAppOpenAdStatus());

        ActivityController<BrowserMainActivity> main = Robolectric.buildActivity(BrowserMainActivity.class).setup();
        Wait.until(() -> true);
        shadowOf(application).clearNextStartedActivities();
        // The app goes to the background and comes back: the process start runs the ad gate.
        main.pause().stop();
        main.restart().start().resume();
        application.onStart(null);
        Wait.until(() -> true);

        // The stand-in never fills: no ad is ready, no ad screen starts, the main screen stays.
        assertFalse(application.isAdReady());
        assertNull(shadowOf(application).getNextStartedActivity());
        Activity shown = main.get();
        assertFalse(shown.isFinishing());
        assertEquals(BrowserMainActivity.class, shown.getClass());
    }
}

/*
 * Checks that the application Robolectric creates runs its onCreate setup. It must register itself
 * as the static instance, build the app component, fill its service helper and settings fields,
 * and replace the default uncaught-exception handler with a CrashHandler.
 */
package com.lorbevel.browser.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class BrowserApplicationTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void onCreateBuildsTheComponentAndInstallsTheCrashHandler() {
        BrowserApplication application = (BrowserApplication) RuntimeEnvironment.getApplication();

        assertSame(application, BrowserApplication.getInstance());
        assertNotNull(BrowserApplication.getAppComponent());
        assertNotNull(application.serviceHelper);
        assertNotNull(application.settings);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}

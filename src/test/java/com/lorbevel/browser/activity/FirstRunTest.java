/*
 * Exercises the first-run screens by clicking their buttons and reading each Intent the click
 * starts from the application's shadow. Where the next screen's content matters, the test builds
 * that activity from the Intent. Besides which screen comes next, it checks that each screen
 * finishes itself when it hands over. It also checks two side effects of the welcome screen: the
 * seeding of the database and the clearing of the first-time flag.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.OnBoardingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;

/** The first-run screens: Welcome (terms, Enter), AppGuide, FirstTimeUsers and OnBoarding. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The application's shadow records activity starts from every activity in a test, so all the
     * screens share one queue.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Pops the oldest recorded start, so each call consumes one Intent and returns null when none
     * is left.
     */
    private Intent next() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void welcomeTermsLinkLoadsTheTermsPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.conditions).performClick();

        Intent intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the first child of the webview container rather than the view with that
        // id, so the child is cast.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("https://app.example/privacy/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // The page's title bar shows the terms string resource.
        assertEquals(context.getString(R.string.terms_conditions),
                ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
    }

    @Test
    public void welcomeSeedsNewsDataAndEnterOpensTheGuide() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // The flag starts out true and is expected to be cleared by Enter below.
        assertTrue(prefs.isFirstTimeUsers());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The counts are checked right after setup with no click, so creating the welcome screen
        // alone seeds 5 countries and 37 quick websites.
        assertEquals(5, DatabaseHelper.getInstance(context).getCountries().size());
        assertEquals(37, DatabaseHelper.getInstance(context).getQuickWebsites().size());

        welcome.findViewById(R.id.enter_mi).performClick();

        assertEquals(AppGuideActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertFalse(prefs.isFirstTimeUsers());
    }

    @Test
    public void guideEnterOpensTheBrowser() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().get();
        guide.findViewById(R.id.enter_mi).performClick();

        assertEquals(BrowserMainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void firstTimeUsersEnterGoesThroughOnBoardingToTheBrowser() {
        FirstTimeUsersActivity ftu = Robolectric.buildActivity(FirstTimeUsersActivity.class,
                new Intent().setClassName(context, FirstTimeUsersActivity.class.getName())).setup().get();
        ftu.findViewById(R.id.enter_mi).performClick();

        Intent intent = next();
        assertEquals(OnBoardingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(ftu.isFinishing());
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        ViewPager2 pager = onBoarding.findViewById(R.id.onboardingViewPager);
        // The loop runs for page 1 and page 2, and each click moves the pager forward by exactly
        // one page.
        for (int page = 1; page < 3; page++) {
            onBoarding.findViewById(R.id.buttonOnBoardingAction).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // After two clicks the pager is on its third page, where the button reads Get Started and
        // the next click leaves onboarding.
        assertEquals("Get Started", ((TextView) onBoarding.findViewById(R.id.buttonOnBoardingAction)).getText().toString());
        onBoarding.findViewById(R.id.buttonOnBoardingAction).performClick();

        assertEquals(BrowserMainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(onBoarding.isFinishing());
    }
}

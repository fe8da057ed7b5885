/*
 * Opens WebViewPagerActivity on the seeded news sites with India as the country and checks that a
 * page loads its article only once its position is shown. Swiping to position 2 makes that
 * fragment's WebView load, and the clearfragments local broadcast finishes the activity and ends
 * the process.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import app.browser.data.NewsSeeder;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class WebViewPagerActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Returns the URL last loaded by the WebView of the fragment at that position, or null if that
     * page has loaded nothing yet.
     */
    private static String loaded(WebViewPagerActivity pager, int position) {
        return shadowOf(((WebViewFragment) pager.getFragmentAt(position)).webView).getLastLoadedUrl();
    }

    @Test
    public void thePagerShowsTheArticleOfItsPositionAndSwipingLoadsTheNext() {
        NewsSeeder.seedWebsites(context);
        // Seeding runs in the background, so the test waits for 37 website rows before opening the
        // pager.
        Wait.until(() -> DatabaseHelper.getInstance(context).getQuickWebsites().size() == 37);
        PreferenceStore.getInstance(context).setCountryName("India");
        Bundle bundle = new Bundle();
        // The pager reads its start position and incognito flag from a bundle under the BUNDLE
        // extra.
        bundle.putInt("newsPosition", 1);
        bundle.putBoolean("IsIncognito", false);
        Intent intent = new Intent(context, WebViewPagerActivity.class).putExtra("BUNDLE", bundle);
        WebViewPagerActivity pager = Robolectric.buildActivity(WebViewPagerActivity.class, intent).setup().get();
        // Idling lets the pager create its fragments and run their loads.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://timesofindia.indiatimes.com/", loaded(pager, 1));
        // Position 2 already has a fragment, but its WebView loads nothing until that page is
        // shown.
        assertNull(loaded(pager, 2));
        ((ViewPager) pager.findViewById(R.id.my_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.jagran.com/", loaded(pager, 2));

        // The "clearfragments" broadcast closes the pages and ends the process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("clearfragments"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.isFinishing());
        // ShadowProcess only records the kill, so the test can check it and carry on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

/*
 * Checks that open tabs come back after an app restart while the restore setting is on, and that
 * with it off a restart gives one blank tab. newProcess imitates a fresh process by reflection: it
 * clears every TabList held by ComponentProvider, waits for BitmapLoader's disk executor to
 * finish, drops the BitmapLoader singleton and resets BrowserMainActivity's tab id counter. The
 * test builds the screen with launch(), loads pages through BrowserMainActivityTest's helpers,
 * stores a thumbnail, destroys the screen, calls newProcess and launches again, once with each
 * setting.
 */
package app.cache;

import static com.lorbevel.browser.activity.BrowserMainActivityTest.current;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.launch;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.pageLoads;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.browser.data.BitmapLoader;
import app.browser.data.ComponentProvider;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TabListTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * A new process: what is held in memory (the tab lists, the thumbnails' memory cache, the tab
     * id counter) is gone, the app's files stay.
     */
    static void newProcess() throws Exception {
        // Every field of type TabList is cleared, whatever its name, so the next screen must
        // rebuild its tabs from the saved files.
        for (Field field : ComponentProvider.class.getDeclaredFields()) {
            if (field.getType() == TabList.class) {
                field.setAccessible(true);
                field.set(ComponentProvider.getInstance(), null);
            }
        }
        // The old process ends after its pending disk writes (the thumbnails) are done.
        BitmapLoader thumbnails = ReflectionHelpers.getStaticField(BitmapLoader.class, "instance");
        if (thumbnails != null) {
            ExecutorService disk = ReflectionHelpers.getField(thumbnails, "executor");
            // shutdown lets queued writes run but accepts no new ones; awaitTermination then
            // blocks up to ten seconds for them, so the thumbnail file exists before the next
            // launch reads it.
            disk.shutdown();
            disk.awaitTermination(10, TimeUnit.SECONDS);
        }
        ReflectionHelpers.setStaticField(BitmapLoader.class, "instance", null);
        // The counter restarts at 1 as in a new process, so restored tabs cannot depend on ids
        // that were only held in memory.
        ReflectionHelpers.setStaticField(BrowserMainActivity.class, "nextTabId", 1);
    }

    @Test
    public void tabsSavedOnLeavingAreBackAfterRestartWhileTheSettingIsOn() throws Exception {
        app.server();
        ActivityController<BrowserMainActivity> screen = launch();
        BrowserMainActivity main = screen.get();
        type(main, "http://one.example/");
        pageLoads(current(main), "http://one.example/", "One");
        // The first page's capture, as the tabs button stores it (Robolectric's WebView has no size).
        Bitmap capture = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        // The cache keeps a bitmap on disk only once its disk store has opened in the background.
        Object cache = ReflectionHelpers.getField(BitmapLoader.getInstance(main), "cache");
        Wait.until(() -> ReflectionHelpers.getField(cache, "diskCache") != null);
        // The bitmap is stored under the first tab's id, which is the key its card uses to find it
        // after the restart.
        BitmapLoader.getInstance(main).storeBitmap(capture, current(main).getTabId());
        main.openTab("http://two.example/", false);
        pageLoads(current(main), "http://two.example/", "Two");
        // Destroying the screen is the leaving named in the test, the point at which the tabs get
        // saved.
        screen.pause().stop().destroy();

        newProcess();
        screen = launch();
        TabList tabs = screen.get().getHistory();
        // Both tabs come back in their old order, each WebView loading the URL it had before.
        assertEquals(2, tabs.size());
        assertEquals("http://one.example/", shadowOf(tabs.getTab(0).getWebView()).getLastLoadedUrl());
        assertEquals("http://two.example/", shadowOf(tabs.getTab(1).getWebView()).getLastLoadedUrl());
        // Its card shows the capture again, read back from the disk cache.
        BrowserMainActivity again = screen.get();
        again.findViewById(R.id.tabs_count).performClick();
        // Clicking the tab counter opens the tab list; the wait covers both the list view being
        // added and both cards being bound.
        Wait.until(() -> again.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildCount() == 2);
        ImageView thumbnail = ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.tab_image);
        Wait.until(() -> thumbnail.getBackground() instanceof RoundedBitmapDrawable);

        again.onBackPressed();
        // With restore turned off before leaving, this shutdown leaves nothing to bring back, so
        // the relaunch starts with a single tab whose URL is empty.
        PreferenceStore.getInstance(again).setRestoreClosed(false);
        screen.pause().stop().destroy();
        newProcess();
        tabs = launch().get().getHistory();
        assertEquals(1, tabs.size());
        assertEquals("", tabs.getTab(0).getUrl());
    }
}

package app.cache;

import static com.lorbevel.browser.activity.BrowserMainActivityTest.current;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.launch;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.pageLoads;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.browser.data.ComponentProvider;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class TabListTest {

    @Rule
    public final AppRule app = new AppRule();

    /** A new process: the tab lists held in memory are gone, the app's files stay. */
    static void newProcess() throws Exception {
        for (Field field : ComponentProvider.class.getDeclaredFields()) {
            if (field.getType() == TabList.class) {
                field.setAccessible(true);
                field.set(ComponentProvider.getInstance(), null);
            }
        }
    }

    @Test
    public void tabsSavedOnLeavingAreBackAfterRestartWhileTheSettingIsOn() throws Exception {
        app.server();
        ActivityController<BrowserMainActivity> screen = launch();
        BrowserMainActivity main = screen.get();
        type(main, "http://one.example/");
        pageLoads(current(main), "http://one.example/", "One");
        main.openTab("http://two.example/", false);
        pageLoads(current(main), "http://two.example/", "Two");
        screen.pause().stop().destroy();

        newProcess();
        screen = launch();
        TabList tabs = screen.get().getHistory();
        assertEquals(2, tabs.size());
        assertEquals("http://one.example/", shadowOf(tabs.getTab(0).getWebView()).getLastLoadedUrl());
        assertEquals("http://two.example/", shadowOf(tabs.getTab(1).getWebView()).getLastLoadedUrl());

        PreferenceStore.getInstance(screen.get()).setRestoreClosed(false);
        screen.pause().stop().destroy();
        newProcess();
        tabs = launch().get().getHistory();
        assertEquals(1, tabs.size());
        assertEquals("", tabs.getTab(0).getUrl());
    }
}

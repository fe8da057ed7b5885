/*
 * Tests the tab manager page of BrowserMainActivity: listing tab cards, closing one, switching by
 * a tap, reordering by long-press drag, private tabs and card thumbnails. openManager clicks the
 * tabs button and waits until every adapter item has a laid-out card, tap sends one synthetic
 * MotionEvent, and twoTabs builds a main screen with two normal tabs using the start, type and
 * pageLoads helpers of BrowserMainActivityTest. The tests treat getHistory() as the list of normal
 * tabs and getSettings() as the list of private ones. Each test starts the stub server with
 * app.server() before building the activity.
 */
package app.tabs;

import static com.lorbevel.browser.activity.BrowserMainActivityTest.current;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.pageLoads;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.start;
import static com.lorbevel.browser.activity.BrowserMainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorbevel.browser.activity.BrowserMainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.BitmapLoader;
import app.browser.web.BrowserTab;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class TabManagerFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The tabs button of the main screen; returns the card list once it is laid out. */
    static RecyclerView openManager(BrowserMainActivity main) {
        main.findViewById(R.id.tabs_count).performClick();
        // The list exists only while the manager is shown; waiting until the child count equals
        // the item count means every card is bound, so callers can index all cards with
        // getChildAt.
        Wait.until(() -> main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount()
                == ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        return main.findViewById(R.id.recyclerView);
    }

    static void tap(View view, int action, float x, float y) {
        // Down time and event time are both now; the trailing 0 is the meta state.
        long t = SystemClock.uptimeMillis();
        // The event goes through the view's normal touch handling, so listeners on it see it as a
        // real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Main screen with two normal tabs on one.example and two.example; the second is current. */
    static BrowserMainActivity twoTabs() {
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        pageLoads(current(main), "http://one.example/", "One");
        // The new-tab button is on the manager page, so the manager has to be open first.
        openManager(main);
        main.findViewById(R.id.tab_manager_new_tab).performClick();
        // Waiting until the button is gone confirms the manager closed and the new tab is current
        // before typing into it.
        Wait.until(() -> main.findViewById(R.id.tab_manager_new_tab) == null);
        type(main, "http://two.example/");
        pageLoads(current(main), "http://two.example/", "Two");
        return main;
    }

    @Test
    public void managerListsTheTabsAndXClosesOne() {
        app.server();
        BrowserMainActivity main = twoTabs();
        RecyclerView cards = openManager(main);
        assertEquals(2, cards.getChildCount());
        assertEquals("One", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Two", ((TextView) cards.getChildAt(1).findViewById(R.id.title)).getText().toString());
        TabLayout pages = main.findViewById(R.id.tabLayout);
        // The first TabLayout page shows the number of normal tabs in parentheses.
        assertTrue(pages.getTabAt(0).getText().toString().endsWith("(2)"));

        cards.getChildAt(0).findViewById(R.id.close_tab).performClick();
        // The removal is not applied within the click, so the card count is polled.
        Wait.until(() -> cards.getChildCount() == 1);

        // Closing the first card removes tab one from the normal list, leaving the second.
        assertEquals(1, main.getHistory().size());
        assertEquals("http://two.example/", main.getHistory().getTab(0).getUrl());

        main.findViewById(R.id.tab_manager_back).performClick();
        Wait.until(() -> main.findViewById(R.id.recyclerView) == null);
        // Back closes the manager and shows the current tab's page again.
        assertEquals(View.VISIBLE, current(main).getWebView().getVisibility());
    }

    @Test
    public void tapOnACardSwitchesToItsTab() {
        app.server();
        BrowserMainActivity main = twoTabs();
        BrowserTab first = main.getHistory().getTab(0);
        RecyclerView cards = openManager(main);

        View card = cards.getChildAt(0);
        // A down then an up at one point with no clock advance is taken as a tap on the card.
        tap(card, MotionEvent.ACTION_DOWN, 5, 5);
        tap(card, MotionEvent.ACTION_UP, 5, 5);
        Wait.until(() -> main.findViewById(R.id.recyclerView) == null);

        assertSame(first, current(main));
        // The URL bar follows the switch to the tapped tab.
        assertEquals("http://one.example/", ((TextView) main.findViewById(R.id.url_input)).getText().toString());
        assertEquals(View.VISIBLE, first.getWebView().getVisibility());
    }

    @Test
    public void longPressAndDragReordersTheTabs() {
        app.server();
        BrowserMainActivity main = twoTabs();
        BrowserTab first = main.getHistory().getTab(0);
        RecyclerView cards = openManager(main);
        View from = cards.getChildAt(0);
        View to = cards.getChildAt(1);
        float y = from.getTop() + from.getHeight() / 2f;
        // The drag starts at the centre of the first card.
        float x0 = from.getLeft() + from.getWidth() / 2f;
        // The held card has to pass the other one's far edge to take its place.
        float x1 = to.getLeft() + to.getWidth() * 0.75f;

        // Events go to the list itself, so the coordinates are in its frame and the drag is
        // handled there.
        tap(cards, MotionEvent.ACTION_DOWN, x0, y);
        // Holding one second before moving turns the press into a long press, which starts the
        // drag.
        Wait.time(Duration.ofSeconds(1));
        // Ten moves 50 ms apart; at i = 5 x is halfway between x0 and x1, so the card travels
        // gradually rather than jumping.
        for (int i = 1; i <= 10; i++) {
            tap(cards, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
            Wait.time(Duration.ofMillis(50));
        }
        tap(cards, MotionEvent.ACTION_UP, x1, y);
        Wait.time(Duration.ofSeconds(1));

        // After release the tab list itself is reordered, not only the cards.
        assertSame(first, main.getHistory().getTab(1));
        assertEquals("One", ((TextView) cards.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void secretPageSwitchesToAndClosesPrivateTabs() {
        app.server();
        BrowserMainActivity main = start();
        // The true flag opens each URL as a private tab, and both end up in getSettings().
        main.openTab("http://secret.example/", true);
        main.openTab("http://secret2.example/", true);
        BrowserTab first = main.getSettings().getTab(0);

        RecyclerView cards = openManager(main);
        View card = cards.getChildAt(0);
        tap(card, MotionEvent.ACTION_DOWN, 5, 5);
        tap(card, MotionEvent.ACTION_UP, 5, 5);
        Wait.until(() -> main.findViewById(R.id.recyclerView) == null);
        assertSame(first, current(main));
        assertTrue(main.isIncognitoMode());

        RecyclerView again = openManager(main);
        // Private cards use private_close_tab rather than close_tab.
        again.getChildAt(1).findViewById(R.id.private_close_tab).performClick();
        Wait.until(() -> again.getChildCount() == 1);
        assertEquals(1, main.getSettings().size());
        assertSame(first, main.getSettings().getTab(0));

        // Back from the secret page returns to the secret tab, not to a normal one.
        main.findViewById(R.id.tab_manager_back).performClick();
        Wait.until(() -> main.findViewById(R.id.recyclerView) == null);
        assertTrue(main.isIncognitoMode());
        assertSame(first, current(main));
    }

    @Test
    public void deleteAllPrivateTabsAfterConfirming() {
        app.server();
        BrowserMainActivity main = start();
        main.openTab("http://secret.example/", true);
        main.openTab("http://secret2.example/", true);
        // Both private tabs are in the private list before the manager is opened.
        assertEquals(2, main.getSettings().size());

        RecyclerView cards = openManager(main);
        assertEquals(2, cards.getChildCount());
        main.findViewById(R.id.tab_manager_delete_all).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(main.getString(R.string.tab_manager_delete_all_secret_message), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // After confirming, the manager closes itself.
        Wait.until(() -> main.findViewById(R.id.recyclerView) == null);

        assertEquals(0, main.getSettings().size());
        // With no private tabs left the screen leaves incognito mode and the normal list still
        // holds one tab.
        assertFalse(main.isIncognitoMode());
        assertEquals(1, main.getHistory().size());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixel storage, so the colour can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardShowsTheCaptureOfItsPage() {
        app.server();
        BrowserMainActivity main = start();
        type(main, "http://one.example/");
        pageLoads(current(main), "http://one.example/", "One");
        // Robolectric's WebView has no size to draw: the capture is stored as
        // BrowserTab.captureWebView stores it when the tabs button is tapped.
        Bitmap capture = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.RED);
        // The capture is keyed by tab id, the key under which the card looks up its thumbnail.
        BitmapLoader.getInstance(main).storeBitmap(capture, current(main).getTabId());

        RecyclerView cards = openManager(main);
        ImageView thumbnail = cards.getChildAt(0).findViewById(R.id.tab_image);
        // The thumbnail is set as a rounded background some time after binding, so the test polls
        // for that drawable type.
        Wait.until(() -> thumbnail.getBackground() instanceof RoundedBitmapDrawable);
        Bitmap shown = ((RoundedBitmapDrawable) thumbnail.getBackground()).getBitmap();
        // The centre pixel is read because it lies away from the rounded corners.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}

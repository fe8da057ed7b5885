/*
 * Exercises the screen that lists bookmarks and history in two fragments, chosen by the
 * FragmentPos extra: 0 gives the bookmark list and 1 the history, as the tests use it. Data goes
 * in through the real managers and DatabaseHelper, or through the main screen and a web page, and
 * the tests read it back from RecyclerView rows and from the database. The helpers play the user:
 * visit types an address and delivers a page title, openFromOptions walks the main screen's
 * options sheet, and contextMenu long-presses a row; list, titles and urls read the results. Many
 * steps finish asynchronously, so Wait.until polls a condition and Wait.time lets pending work run
 * for a fixed span.
 */
package com.lorbevel.browser.activity.Sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.HistoryBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.BookmarkManager;
import app.browser.data.HistoryManager;
import app.browser.utils.DateUtils;
import app.cache.DatabaseHelper;
import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SitesActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void visitedPagesListUnderTodayWithTheirIconsAndATappedRowOpensInTheMainScreen() {
        StubServer server = app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        BookmarkManager bookmarks = BookmarkManager.getInstance(context);
        // Waits until the bookmark manager has its list before anything is added to it.
        Wait.until(() -> bookmarks.getAllBookmarks() != null);
        bookmarks.addBookmark(new BookMarkBean(server.url() + "news.html", "News"));
        // Two visits in order; Sport page is the newer one, so it is listed first under the Today
        // header.
        visit(main, server.url() + "news.html", "News page");
        visit(main, server.url() + "sport.html", "Sport page");

        ShadowActivity.IntentForResult started = openFromOptions(main, R.id.slider_history);
        // The history item starts SitesActivity with FragmentPos 1, and the test then builds the
        // screen from that same intent.
        assertEquals(1, started.intent.getIntExtra("FragmentPos", -1));
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, started.intent).setup().get();
        RecyclerView list = list(sites, HistoryFragment.class);
        // Rows are a header followed by its pages, newest first.
        assertEquals(List.of("Today", "Sport page", "News page"), titles(list));
        // The rows' icons come from the site (J-B-30).
        Wait.until(() -> server.requests.contains("GET /favicon.ico"));
        // The icon found for a row also becomes the thumbnail of the bookmark with that url.
        Wait.until(() -> bookmarks.getBookmark(server.url() + "news.html").getBitmap() != null);

        // Child 2 is News page (0 is the header and 1 is Sport page); tapping it finishes the list
        // screen with a result.
        list.getChildAt(2).performClick();
        assertTrue(sites.isFinishing());
        // The result is handed back to the main screen by hand, which then loads the tapped URL in
        // its current tab.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(sites).getResultIntent());
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        assertEquals(server.url() + "news.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void bookmarkAddedFromThePageMenuIsListedEditedInPlaceAndDeleted() {
        StubServer server = app.server();
        String url = server.url() + "news.html";
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        main.openWebViewActivity(url, "News", false, false, true, 0, 0, 0, 0, false);
        // The intent that openWebViewActivity started is used to build WebViewActivity.
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        // Plays the start of loading url in that WebView before the bookmark menu item is clicked,
        // and the saved bookmark then carries that url.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        Wait.until(() -> BookmarkManager.getInstance(context).getAllBookmarks() != null);
        shadowOf(web).clickMenuItem(R.id.action_bookmark);
        assertEquals(1, DatabaseHelper.getInstance(context).getBookMarks().size());

        ShadowActivity.IntentForResult started = openFromOptions(main, R.id.slider_bookmarks);
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, started.intent).setup().get();
        RecyclerView list = list(sites, BookmarkListFragment.class);
        // A bookmark added this way is titled with the URL itself, and the URL line shows the same
        // text.
        assertEquals(List.of(url), titles(list));
        TextView shownUrl = list.getChildAt(0).findViewById(R.id.bookmark_url);
        assertEquals(url, shownUrl.getText().toString());

        // Entry 0 of the long-press menu opens the edit form, and btn_save renames the existing
        // row instead of adding a second one.
        contextMenu(list, 0, 0); // Edit
        EditText name = sites.findViewById(R.id.et_name);
        name.setText("My news");
        shadowOf(sites).clickMenuItem(R.id.btn_save);
        List<BookMarkBean> rows = DatabaseHelper.getInstance(context).getBookMarks();
        assertEquals(1, rows.size());
        assertEquals("My news", rows.get(0).getTitle());

        // A fresh screen built from the same intent shows the new name, so the name was stored and
        // not just displayed.
        sites = Robolectric.buildActivity(SitesActivity.class, started.intent).setup().get();
        list = list(sites, BookmarkListFragment.class);
        assertEquals(List.of("My news"), titles(list));
        contextMenu(list, 0, 1); // Delete
        assertTrue(DatabaseHelper.getInstance(context).getBookMarks().isEmpty());
        assertFalse(BookmarkManager.getInstance(context).containsUrl(url));
        // With the last bookmark gone from the database and from the manager, the list's empty
        // view becomes visible.
        assertEquals(View.VISIBLE, sites.findViewById(R.id.no_item).getVisibility());
    }

    @Test
    public void searchFiltersBookmarksAndOnlyTheSelectedOnesAreDeleted() {
        BookmarkManager store = BookmarkManager.getInstance(context);
        Wait.until(() -> store.getAllBookmarks() != null);
        for (String name : new String[]{"alpha", "beta", "gamma"}) {
            // Added in the order alpha, beta, gamma; the list shows them newest first.
            store.addBookmark(new BookMarkBean("https://" + name + ".example/", name));
        }
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, sitesIntent(0)).setup().get();
        RecyclerView list = list(sites, BookmarkListFragment.class);
        assertEquals(List.of("gamma", "beta", "alpha"), titles(list));

        SearchView search = (SearchView) ((Toolbar) sites.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The filter matches part of a name, so bet keeps only beta; Wait.until is needed because
        // the filtered count arrives after setQuery returns.
        search.setQuery("bet", false);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        Wait.until(() -> list.getAdapter().getItemCount() == 3);

        // action_select enters selection mode, where tapping a row marks it instead of opening it.
        shadowOf(sites).clickMenuItem(R.id.action_select);
        Wait.time(Duration.ofMillis(100));
        list.getChildAt(1).performClick(); // beta
        sites.findViewById(R.id.delete_button).performClick();
        // Deletion goes through the confirmation dialog, and only the marked row, beta, is
        // removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Wait.time(Duration.ofMillis(100));
        List<String> left = new ArrayList<>();
        for (BookMarkBean b : DatabaseHelper.getInstance(context).getBookMarks()) {
            left.add(b.getTitle());
        }
        assertEquals(List.of("alpha", "gamma"), left);
    }

    @Test
    public void historyGroupsByDayAHeaderSelectsItsSectionAndDeleteAllEmptiesIt() {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // One hour before the start of two days ago lands in Old History, and one hour after the
        // start of yesterday lands in Yesterday.
        save(db, "https://old.example/", "Old", DateUtils.startOfTwoDaysAgo() - 3600_000);
        save(db, "https://yesterday.example/", "Yesterday's", DateUtils.startOfYesterday() + 3600_000);
        // recordVisit stamps the current time, so this row falls under Today.
        HistoryManager.getInstance(context).recordVisit(null, "https://today.example/", "Today's");
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class, sitesIntent(1)).setup().get();
        RecyclerView list = list(sites, HistoryFragment.class);
        // Each day group is a header row followed by its pages, with groups ordered from newest to
        // oldest.
        assertEquals(List.of("Today", "Today's", "Yesterday", "Yesterday's", "Old History", "Old"), titles(list));
        // Outside selection mode a header opens nothing.
        list.getChildAt(0).performClick(); // the "Today" header
        assertFalse(sites.isFinishing());

        shadowOf(sites).clickMenuItem(R.id.action_select);
        Wait.time(Duration.ofMillis(100));
        // In selection mode, tapping the Yesterday header selects its whole section, here the
        // single row Yesterday's.
        list.getChildAt(2).performClick(); // the "Yesterday" header
        sites.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Wait.time(Duration.ofMillis(100));
        // urls sorts its result, so old comes before today alphabetically.
        assertEquals(List.of("https://old.example/", "https://today.example/"), urls(db.getHistories()));

        sites = Robolectric.buildActivity(SitesActivity.class, sitesIntent(1)).setup().get();
        // action_delete clears all history after confirmation, without any selection.
        shadowOf(sites).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(db.getHistories().isEmpty());
        assertEquals(View.VISIBLE, sites.findViewById(R.id.no_item).getVisibility());
    }

    /** Types the address and plays the WebView: the page's title arrives. */
    private static void visit(BrowserMainActivity main, String url, String title) {
        EditText input = main.findViewById(R.id.url_input);
        input.setText(url);
        // IME_ACTION_GO submits the address the way the keyboard's Go key would.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        // Delivering the title through the WebChromeClient is what lets history store the page
        // under that title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        // Returns only once history holds the URL, so two visits in one test are recorded one
        // after the other.
        Wait.until(() -> urls(HistoryManager.getInstance(main).loadHistory()).contains(url));
    }

    /** The options sheet of the main screen, then one of its items. */
    private static ShadowActivity.IntentForResult openFromOptions(BrowserMainActivity main, int item) {
        // Opens the sheet and waits for it, clicks the item, then waits for the activity to start
        // before reading the request; Robolectric returns null if nothing was started for a
        // result.
        main.findViewById(R.id.nav_menu).performClick();
        Wait.time(Duration.ofMillis(100));
        main.findViewById(item).performClick();
        Wait.time(Duration.ofMillis(500));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private Intent sitesIntent(int page) {
        // FragmentPos picks the page: 0 for bookmarks, 1 for history.
        return new Intent(context, SitesActivity.class).putExtra("IsIncognito", false).putExtra("FragmentPos", page);
    }

    private static void save(DatabaseHelper db, String url, String title, long time) {
        HistoryBean bean = new HistoryBean(url, title);
        // The visit time is set before saving, so the row lands in a chosen day group.
        bean.setVisitedTime(time);
        db.saveHistory(bean);
    }

    private static RecyclerView list(SitesActivity sites, Class<? extends Fragment> page) {
        // Gives the fragment time to load its rows before the list is looked up; the first
        // fragment of the class is used, and a missing one fails the test with that class's name.
        Wait.time(Duration.ofMillis(500));
        for (Fragment f : sites.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.bookmark_list);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Long-presses a row, then picks an entry of the menu that opens. */
    private static void contextMenu(RecyclerView list, int row, int entry) {
        View view = list.getChildAt(row);
        // Aims at the centre of the row in the list's own coordinates.
        float x = view.getX() + view.getWidth() / 2f;
        float y = view.getY() + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for one second passes the long-press timeout before the finger lifts.
        Wait.time(Duration.ofSeconds(1));
        // The menu's window takes the focus from the list, as the window manager does.
        list.getRootView().dispatchWindowFocusChanged(false);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(null, entry, entry);
        // Focus returns to the list's window once the menu entry is chosen, and the short wait
        // lets the chosen action run.
        list.getRootView().dispatchWindowFocusChanged(true);
        Wait.time(Duration.ofMillis(100));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.bookmark_title);
            // Header rows have no bookmark_title, so their header_title is read instead; only
            // attached children are read, so rows that are not laid out are missing from the
            // result.
            result.add((title != null ? title : (TextView) row.findViewById(R.id.header_title)).getText().toString());
        }
        return result;
    }

    private static List<String> urls(List<HistoryBean> rows) {
        List<String> result = new ArrayList<>();
        for (HistoryBean h : rows) {
            result.add(h.getUrl());
        }
        // Sorting makes the result independent of the order in which history is returned.
        result.sort(null);
        return result;
    }

    /**
     * Depth-first search starting at root itself; returns the first view of the type, or null if
     * none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

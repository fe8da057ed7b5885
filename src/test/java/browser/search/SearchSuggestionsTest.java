/*
 * Robolectric tests of the search overlay that opens when the home page's search bar is tapped.
 * openOverlay builds the main activity, taps the bar and checks that the overlay is shown. The
 * tests then drive the overlay's parts: typed-text suggestions drawn from bookmarks, history and
 * the test server; trending titles; the clipboard row; recent history with its clear action; and
 * the microphone. Each test taps a row and reads the last URL the current tab's WebView was asked
 * to load.
 */
package browser.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.view.SearchView;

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
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.BookmarkManager;
import app.browser.data.HistoryManager;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/**
 * Pins the device screen to 411 by 891 dp, so that child counts and visibility checks on laid-out
 * lists always run against the same screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchSuggestionsTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void typingListsBookmarkHistoryAndServerSuggestionsInOrderAndATapLoadsIt() {
        app.server();
        BookmarkManager bookmarks = BookmarkManager.getInstance(context);
        // getAllBookmarks can be null at first, so the test polls until it returns a list before
        // it adds a bookmark.
        Wait.until(() -> bookmarks.getAllBookmarks() != null);
        bookmarks.addBookmark(new BookMarkBean("https://netflix.example/", "Netflix"));
        HistoryManager.getInstance(context).recordVisit(null, "https://news.example/today", "News today");
        BrowserMainActivity main = openOverlay();

        SearchView box = main.findViewById(R.id.search_view);
        box.setText("ne");
        ListAdapter rows = box.getAdapter();
        // Suggestions arrive asynchronously. Eight rows are expected: one bookmark, one history
        // entry and six server suggestions, as the list asserted below shows.
        Wait.until(() -> rows.getCount() == 8);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            urls.add(((SuggestionBean) rows.getItem(i)).getUrl());
        }
        // The order is bookmark first, then the history visit, then the server's "Search for"
        // rows. Both stored entries match "ne" through "netflix" and "news".
        assertEquals(List.of("https://netflix.example/", "https://news.example/today", "Search for news",
                "Search for news today", "Search for netflix", "Search for network speed test",
                "Search for nearby restaurants", "Search for new movies"), urls);

        // getView builds the row at position 2, "Search for news", with the suggestion layout as
        // parent. Clicking the row's root layout is what triggers the search.
        View row = rows.getView(2, null, main.findViewById(R.id.suggestion_layout));
        row.findViewById(R.id.suggestions_root_layout).performClick();
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        // Google is the default engine here, and the suggestion text becomes the q parameter.
        // Tapping the row also hides the overlay.
        assertEquals("https://www.google.com/search?q=news", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.suggestion_view).getVisibility());
    }

    @Test
    public void trendingTitlesShowAndTheFirstIsTheHint() {
        app.server();
        BrowserMainActivity main = openOverlay();
        RecyclerView trending = main.findViewById(R.id.suggestion_list);
        // The trending list fills asynchronously with eight titles. The extra 200 ms lets the
        // RecyclerView lay out its children, because getChildAt returns only views that have been
        // laid out.
        Wait.until(() -> trending.getAdapter().getItemCount() == 8);
        Wait.time(Duration.ofMillis(200));
        // The first trending title shows in three places: in its own row, as the search box hint
        // and as the home toolbar's text.
        assertEquals("cricket world cup", ((TextView) trending.getChildAt(0).findViewById(R.id.trending)).getText().toString());
        assertEquals("cricket world cup", ((TextView) main.findViewById(R.id.search_view)).getHint().toString());
        assertEquals("cricket world cup", ((TextView) main.findViewById(R.id.home_searchToolbar)).getText().toString());

        // The second title, "new phone launch", is searched with its spaces encoded as plus signs.
        trending.getChildAt(1).performClick();
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        assertEquals("https://www.google.com/search?q=new+phone+launch", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anEmptyBoxWithAUrlOnTheClipboardShowsTheClipboardRow() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label, and its text is a URL, which is what makes the clipboard
        // row appear while the search box is empty.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://example.com/page"));
        BrowserMainActivity main = openOverlay();

        assertEquals(View.VISIBLE, main.findViewById(R.id.clip_data_layout).getVisibility());
        // The row shows the URL without its scheme. Tapping it loads the address as http, and the
        // clipboard is then overwritten with empty text.
        assertEquals("example.com/page", ((TextView) main.findViewById(R.id.copied_url)).getText().toString());
        main.findViewById(R.id.clip_data_layout).performClick();
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        assertEquals("http://example.com/page", shadowOf(page).getLastLoadedUrl());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recentHistoryOpensAndClearsAndTheMicAsksForSpeech() {
        // The visit is recorded before the activity starts, so the overlay's recent-history list
        // has exactly one row to show.
        HistoryManager.getInstance(context).recordVisit(null, "https://news.example/", "News");
        BrowserMainActivity main = openOverlay();
        View overlay = main.findViewById(R.id.suggestion_view);
        ImageView engine = overlay.findViewById(R.id.search_icon_search);
        // The engine icon is Google's, which matches the default engine used in the other tests.
        assertEquals(R.drawable.ic_google_icon, shadowOf(engine.getDrawable()).getCreatedFromResId());
        RecyclerView recent = overlay.findViewById(R.id.history_RecyclerView);
        // This wait lets the RecyclerView lay out before its child count is read.
        Wait.time(Duration.ofMillis(200));
        assertEquals(1, recent.getChildCount());
        recent.getChildAt(0).performClick();
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        assertEquals("https://news.example/", shadowOf(page).getLastLoadedUrl());

        // Opening the history row loaded a page and closed the overlay, so the test goes home and
        // taps the search bar again to reopen it.
        main.findViewById(R.id.nav_home).performClick();
        Wait.time(Duration.ofMillis(200));
        main.findViewById(R.id.home_searchToolbar).performClick();
        Wait.time(Duration.ofMillis(500));
        overlay.findViewById(R.id.clear_browsing_history_Icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Confirming the dialog empties the stored history and hides the whole history section.
        assertTrue(HistoryManager.getInstance(context).loadHistory().isEmpty());
        assertEquals(View.GONE, overlay.findViewById(R.id.history_layout).getVisibility());

        // A speech recognizer is installed on this device.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.example";
        recognizer.activityInfo.name = "speech.example.Recognizer";
        // Robolectric resolves no speech activity unless one is registered, so this registration
        // makes the mic's recognizer intent resolvable.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        overlay.findViewById(R.id.voice_search_imageView_toolbar).performClick();
        // 37 is the request code the activity uses for its speech request. After the mic is
        // tapped, the overlay closes.
        assertEquals(37, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Wait.time(Duration.ofMillis(500));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** The main screen's home page, then a tap on its search bar. */
    private BrowserMainActivity openOverlay() {
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // Each wait lets posted UI work run: first so that the home page is up, then so that the
        // overlay has come up before the isShown check.
        Wait.time(Duration.ofMillis(200));
        main.findViewById(R.id.home_searchToolbar).performClick();
        Wait.time(Duration.ofMillis(500));
        assertTrue(main.findViewById(R.id.suggestion_view).isShown());
        return main;
    }
}

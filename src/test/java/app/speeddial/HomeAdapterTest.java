/*
 * Exercises the home screen of BrowserMainActivity under Robolectric: the speed-dial grid filled
 * from the database and the stub server, adding, editing and deleting a tile through
 * SpeedDialActivity, the search bar's engine picker, voice search and history clear, and the
 * most-visited card with its popup menu. The home page is a RecyclerView (home_list) whose parts
 * are reached by scrolling; grid() finds the tile grid nested in it and titles() reads each tile's
 * label. Activities the screen starts are taken from the activity shadow and built by hand.
 * controller.pause().resume() is used so the main screen shows changes made elsewhere, and many
 * steps wait a fixed 200 ms for posted work before reading views.
 */
package app.speeddial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.SpeedDialActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.HistoryManager;
import app.browser.data.QuickAccessController;
import app.cache.DatabaseHelper;
import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/**
 * A fixed screen size keeps the layout, and so which tiles and home parts are laid out as
 * children, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeAdapterTest {

    /**
     * app.server() on this rule gives the stub server whose recorded requests and url() are
     * checked below.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * The Robolectric application, used to reach the singletons and the shadow that records popup
     * windows.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void tilesFromTheDatabaseAndTheServerShowAndAnAddedTileCanBeDeleted() {
        // The server is started before the fetch so the tile request reaches it; server.requests
        // keeps each request line, such as "GET /qlapi/pixel...".
        StubServer server = app.server();
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // The first run's splash screen fetches the sponsored tiles (and seeds the built-in ones).
        QuickAccessController.getInstance(context).fetchAffinity(context, null);
        // Four sponsored tiles and five built-in ones; Wait.until polls because the fetch
        // completes after the call returns.
        Wait.until(() -> db.getAffinityQuickAccesses().size() == 4 && db.getQuickAccesses().size() == 5);
        // As many pixel requests as sponsored tiles, four here.
        assertTrue(server.requests.stream().filter(r -> r.startsWith("GET /qlapi/pixel")).count() == 4);

        // The controller is kept so pause and resume can be replayed later in the test.
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class).setup();
        BrowserMainActivity main = controller.get();
        // The five built-in tiles come first, then the four sponsored ones, and the Add tile is
        // last: ten children, which the indexes 5 and 9 below rely on.
        assertEquals(List.of("Fast Vpn", "Facebook", "Instagram", "Twitter", "Youtube",
                "Travel", "Shopping", "Music", "Games", "Add"), titles(grid(main)));

        grid(main).getChildAt(5).performClick(); // a sponsored tile opens its redirect
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        // A sponsored tile loads a URL under the stub server's go path rather than its target
        // directly.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "qlapi/go?"));
        // Going home brings the home list back so grid() can find the grid again.
        main.findViewById(R.id.nav_home).performClick();

        // Index 9 is the Add tile; the activity it starts is taken from the shadow and built as
        // the editor.
        grid(main).getChildAt(9).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        SpeedDialActivity editor = Robolectric.buildActivity(SpeedDialActivity.class, add).setup().get();
        ((TextView) editor.findViewById(R.id.speed_dial_input_name)).setText("Local news");
        ((TextView) editor.findViewById(R.id.speed_dial_input_url)).setText("not a url");
        // A URL that fails validation leaves the editor open with an error on the URL field.
        editor.findViewById(R.id.submit_button).performClick();
        assertEquals(editor.getString(R.string.url_has_invalid_characters),
                ((TextView) editor.findViewById(R.id.speed_dial_input_url)).getError().toString());
        ((TextView) editor.findViewById(R.id.speed_dial_input_url)).setText("https://www.news.example/");
        editor.findViewById(R.id.submit_button).performClick();
        // A valid submit finishes the editor; the saved tile is checked through the grid after
        // resume.
        assertTrue(editor.isFinishing());

        // Pause then resume makes the main screen refresh the grid; the 200 ms wait covers the
        // posted update.
        controller.pause().resume();
        Wait.time(java.time.Duration.ofMillis(200));
        RecyclerView grid = grid(main);
        // The new tile takes index 9, the place the Add tile had.
        assertEquals("Local news", titles(grid).get(9));
        assertEquals("N", ((TextView) grid.getChildAt(9).findViewById(R.id.app_name)).getText().toString());

        tileMenu(grid.getChildAt(9), 0); // Edit
        // Edit opens the same editor on the tile's data; only the name is changed and the URL is
        // kept.
        editor = Robolectric.buildActivity(SpeedDialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) editor.findViewById(R.id.speed_dial_input_name)).setText("City news");
        editor.findViewById(R.id.submit_button).performClick();
        // Still six rows: an edit updates the existing tile instead of adding one.
        assertEquals(6, db.getQuickAccesses().size());
        controller.pause().resume();
        grid = grid(main);
        assertEquals("City news", titles(grid).get(9));

        tileMenu(grid.getChildAt(9), 1); // Delete
        // Deleting removes the row from the database within the menu click; the grid catches up
        // after the wait.
        assertEquals(5, db.getQuickAccesses().size());
        Wait.time(java.time.Duration.ofMillis(200));
        assertEquals("Add", titles(grid(main)).get(9));
    }

    @Test
    public void searchBarPicksTheEngineSearchesBySpeechAndClearsHistory() {
        HistoryManager history = HistoryManager.getInstance(context);
        // A history entry gives the clear icon something to remove.
        history.recordVisit(null, "https://news.example/", "News");
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        Wait.time(java.time.Duration.ofMillis(200));

        main.findViewById(R.id.searchIcon).performClick();
        Dialog engines = ShadowDialog.getLatestDialog();
        ((RadioGroup) engines.findViewById(R.id.search_engine_radio_group)).check(R.id.radioButton_microsoft);
        engines.findViewById(R.id.enter_mi).performClick();
        Wait.time(java.time.Duration.ofMillis(200));
        ImageView icon = main.findViewById(R.id.searchIcon);
        // getCreatedFromResId is Robolectric's record of the resource a drawable was built from,
        // showing the icon switched to the chosen engine's logo.
        assertEquals(R.drawable.ic_bing_logo, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A speech recognizer is installed on this device.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.example";
        recognizer.activityInfo.name = "speech.example.Recognizer";
        // Registers an activity for the speech intent so the package manager resolves one and the
        // voice button can start it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        main.findViewById(R.id.voice_search_imageView).performClick();
        // The recognizer is started for a result; receiveResult below replays the reply against
        // this intent and its request code.
        ShadowActivity.IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(37, speech.requestCode);
        // One recognized phrase is returned; the tab then searches it with the chosen engine, with
        // the space encoded as + in the query.
        shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("gold price"))));
        WebView page = main.getActiveTabManager().getCurrentTab().getWebView();
        assertEquals("https://www.bing.com/search?q=gold+price", shadowOf(page).getLastLoadedUrl());

        main.findViewById(R.id.nav_home).performClick();
        Wait.time(java.time.Duration.ofMillis(200));
        // The clear icon asks for confirmation first, and the deletion finishes later, hence
        // Wait.until.
        main.findViewById(R.id.clear_browsing_history_Icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Wait.until(() -> history.loadHistory().isEmpty());
    }

    @Test
    public void homePageShowsTheFeaturesCardAndMostVisitedWhoseMenuHidesOrClearsIt() {
        HistoryManager history = HistoryManager.getInstance(context);
        history.recordVisit(null, "https://news.example/", "News");
        // Two visits, so the most-visited list should hold two entries.
        history.recordVisit(null, "https://shop.example/", "Shop");
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class).setup();
        BrowserMainActivity main = controller.get();
        // Scrolling to position 3 lays out the features card and the most-visited list so their
        // views can be found.
        showPart(main, 3);

        main.findViewById(R.id.card_video_downloader).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.fb_downloader_url_input)).setText("https://video.example/clip");
        // The download button opens the typed URL in the current tab.
        form.findViewById(R.id.download_button).performClick();
        assertEquals("https://video.example/clip", shadowOf(main.getActiveTabManager().getCurrentTab().getWebView()).getLastLoadedUrl());
        main.findViewById(R.id.nav_home).performClick();
        // After returning home the list is scrolled again, since the views used next must be laid
        // out.
        showPart(main, 3);

        RecyclerView visited = main.findViewById(R.id.most_visited_RecyclerView);
        assertEquals(2, visited.getAdapter().getItemCount());
        main.findViewById(R.id.option_menu_vertical).performClick();
        pick(1); // Hide most visited
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Wait.time(java.time.Duration.ofMillis(200));
        // rootView is the most-visited section; it is GONE once the hide is confirmed.
        assertEquals(View.GONE, main.findViewById(R.id.rootView).getVisibility());

        // The Settings toggle shows it again when the main screen comes back.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.show_most_visited_option).performClick();
        // The resume is what makes the main screen read the setting again.
        controller.pause().resume();
        showPart(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootView).getVisibility());
        main.findViewById(R.id.option_menu_vertical).performClick();
        pick(0); // Clear all
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        showPart(main, 3);
        // With the history cleared the list shows its no_item placeholder.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_item).getVisibility());
        assertTrue(history.sortedHistory().isEmpty());
    }

    /** Scrolls the home page to one of its parts. */
    public static void showPart(BrowserMainActivity main, int position) {
        // The first wait lets pending layout settle; the second lets the part scrolled to be bound
        // before its views are looked up.
        Wait.time(java.time.Duration.ofMillis(200));
        ((RecyclerView) main.findViewById(R.id.home_list)).scrollToPosition(position);
        Wait.time(java.time.Duration.ofMillis(200));
    }

    /** Long-presses a tile and picks an entry of its menu. */
    private void tileMenu(View tile, int entry) {
        // The long press shows the tile's popup menu, which pick then reads from the context
        // shadow.
        tile.performLongClick();
        pick(entry);
    }

    /** Picks an entry of the popup menu on screen. */
    private void pick(int entry) {
        // Robolectric records the latest PopupWindow shown; the menu's ListView is found in its
        // content view and clicked with the entry as both position and id.
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        ListView menu = (ListView) find(popup.getContentView(), ListView.class);
        menu.performItemClick(null, entry, entry);
    }

    private static RecyclerView grid(BrowserMainActivity main) {
        // The wait lets a pending refresh of the grid finish before it is read.
        Wait.time(java.time.Duration.ofMillis(200));
        RecyclerView home = main.findViewById(R.id.home_list);
        // Passing home as skip makes find return the first RecyclerView nested inside the home
        // list, the tile grid, instead of the home list itself.
        return find(home, RecyclerView.class, home);
    }

    /**
     * Only laid-out children are read, so the list has one entry per tile on screen.
     */
    private static List<String> titles(RecyclerView grid) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            result.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_title)).getText().toString());
        }
        return result;
    }

    private static View find(View root, Class<?> type) {
        return find(root, type, null);
    }

    /**
     * Depth-first, pre-order search for the first view of the given type, ignoring skip itself but
     * still searching its children; returns null if none matches. The unchecked cast means a wrong
     * T fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<?> type, View skip) {
        if (root != skip && type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Drives NewsActivity under Robolectric against the seeded country and website tables, with India
 * stored as the country. openNews seeds both tables, waits for the background seeding and starts
 * the activity; tests then tap the URL bar or country area to open popups, read their rows through
 * rows, and check what the WebView loaded and which flag drawable is shown. Row menus open in
 * their own window, so tapMenuItem reaches the newest window root through WindowManagerGlobal and
 * searches it for a list. Further tests fire the WebView's chrome client and long-press listener
 * for history, full-screen video, the file chooser, link menus and the one-time tooltips.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.lorbevel.browser.beans.QuickWebsiteBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.browser.data.HistoryManager;
import app.browser.data.NewsSeeder;
import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The country name written here is what the activity reads when it opens.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance(context);

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(context);
    }

    /** The seeded tables (as the welcome screen seeds them), India as the looked-up country. */
    private NewsActivity openNews(boolean incognito) {
        // Both seeders work in the background; the wait holds until 5 countries and 37 sites are
        // stored.
        NewsSeeder.seedCountries(context);
        NewsSeeder.seedWebsites(context);
        Wait.until(() -> db().getCountries().size() == 5 && db().getQuickWebsites().size() == 37);
        prefs.setCountryName("India");
        // As BrowserMainActivity.openNewsActivity starts it.
        Intent intent = new Intent(context, NewsActivity.class).putExtra("IsIncognito", incognito);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        // Idle so work the activity posted during setup has run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return news;
    }

    private static String loaded(NewsActivity news) {
        return shadowOf(news.webView).getLastLoadedUrl();
    }

    private static int flag(NewsActivity news) {
        // Gives the drawable resource the flag ImageView was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) news.findViewById(R.id.country_image)).getDrawable()).getCreatedFromResId();
    }

    /** The rows of a popup list, by the title each shows. */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        // Each row is built with getView rather than read from visible children, so rows off
        // screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    private static ListView sites(NewsActivity news) {
        // Tapping the URL bar opens the website popup, whose list is then found in its content
        // view.
        news.findViewById(R.id.news_url_bar).performClick();
        return news.websitePopup.getContentView().findViewById(R.id.list);
    }

    @Test
    public void fromTheStartTheNewsButtonOpensTheFirstSiteOfTheLookedUpCountry() {
        // The splash screen stores the looked-up country and the welcome screen seeds the tables;
        // each wait makes sure the next step sees that result.
        app.server();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Wait.until(() -> "India".equals(prefs.getCountryName()));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Wait.until(() -> db().getCountries().size() == 5 && db().getQuickWebsites().size() == 37);

        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        main.findViewById(R.id.news_fab).performClick();
        // The news button starts NewsActivity; building it from the captured intent keeps the
        // extras the main screen passed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();

        // India's first site, India's flag and ten sites in the popup.
        assertEquals("https://www.ndtv.com/", loaded(news));
        assertEquals(R.drawable.in, flag(news));
        assertEquals(10, rows(sites(news)).size());
    }

    @Test
    public void anEmptySiteTableOpensTheFallbackPage() {
        // No seeding here: with empty tables the page falls back to the default URL and the global
        // flag.
        Intent intent = new Intent(context, NewsActivity.class).putExtra("IsIncognito", false);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        assertEquals("http://www.google.com/", loaded(news));
        assertEquals(R.drawable.gn, flag(news));
    }

    @Test
    public void pickingAnotherCountryLoadsItsFirstSiteAndListsItsSites() {
        NewsActivity news = openNews(false);
        news.findViewById(R.id.countryLayout).performClick();
        ListView countries = news.countryPopup.getContentView().findViewById(R.id.list);
        // The country is found by title, so the test does not depend on row order.
        int us = rows(countries).indexOf("United States");
        // The click listener sits on the row's news_item view, so that view is clicked rather than
        // the list item.
        countries.getAdapter().getView(us, null, countries).findViewById(R.id.news_item).performClick();

        assertEquals("United States", prefs.getCountryName());
        assertEquals("https://edition.cnn.com/", loaded(news));
        assertEquals(R.drawable.us, flag(news));
        // The popup now lists the United States' six sites.
        assertEquals(6, rows(sites(news)).size());
    }

    @Test
    public void anAddedSiteIsListedAndOpens() {
        NewsActivity news = openNews(false);
        ListView list = sites(news);
        // The add header opens the URL dialog for a new site.
        news.websitePopup.getContentView().findViewById(R.id.add_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextInputEditText) dialog.findViewById(R.id.website_url_input)).setText("news.example.com");
        dialog.findViewById(R.id.ok_button).performClick();

        assertFalse(dialog.isShowing());
        // Reopening the popup reads the sites again: India's ten plus the new one make 11.
        list = sites(news);
        List<String> titles = rows(list);
        assertEquals(11, titles.size());
        int added = titles.indexOf("NEWS");
        assertTrue(added >= 0);
        list.getAdapter().getView(added, null, list).findViewById(R.id.news_item).performClick();
        assertEquals("https://news.example.com", loaded(news));
    }

    /** The row of the popup list with the given title, scrolled into view. */
    private static View shownRow(ListView list, String title) {
        int i = rows(list).indexOf(title);
        // setSelection scrolls the row into view; after idling, its child index is its position
        // minus the first visible one, so row 12 with row 8 first on screen is child 4.
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Taps the item with the given title in the row menu on screen (the newest window). */
    private static void tapMenuItem(String title) throws Exception {
        // Idle first so the menu's window is attached before the window list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // WindowManagerGlobal is reached by reflection; the last root name is taken as the newest
        // window, the row menu.
        Class<?> type = Class.forName("android.view.WindowManagerGlobal");
        Object windows = type.getMethod("getInstance").invoke(null);
        String[] names = (String[]) type.getMethod("getViewRootNames").invoke(windows);
        View top = (View) type.getMethod("getRootView", String.class).invoke(windows, names[names.length - 1]);
        ListView menu = findList(top);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their string value against the given title.
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // No item with that title means the menu showed something else, so the test fails here.
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView met, or null if the tree holds none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSiteIsEditedOrDeletedFromItsRowMenu() throws Exception {
        NewsActivity news = openNews(false);
        sites(news);
        news.websitePopup.getContentView().findViewById(R.id.add_header).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextInputEditText) add.findViewById(R.id.website_url_input)).setText("news.example.com");
        add.findViewById(R.id.ok_button).performClick();

        // The row's list_menu button opens that row's menu.
        shownRow(sites(news), "NEWS").findViewById(R.id.list_menu).performClick();
        tapMenuItem("Edit");
        Dialog edit = ShadowDialog.getLatestDialog();
        TextInputEditText input = edit.findViewById(R.id.website_url_input);
        // The edit dialog is filled in with the stored URL.
        assertEquals("news.example.com", input.getText().toString());
        input.setText("world.example.com");
        edit.findViewById(R.id.ok_button).performClick();
        assertTrue(db().getQuickWebsites().stream().anyMatch(site -> "world.example.com".equals(site.getUrl())));
        // Editing changes the row in place: 37 seeded plus the one added still make 38.
        assertEquals(38, db().getQuickWebsites().size());

        shownRow(sites(news), "NDTV").findViewById(R.id.list_menu).performClick();
        tapMenuItem("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertFalse(rows(sites(news)).contains("NDTV"));
        // Deleting NDTV brings the table back to 37.
        assertEquals(37, db().getQuickWebsites().size());

        // First run: no country name stored yet, so the list after a delete keeps the default country's sites.
        prefs.setCountryName("");
        NewsActivity firstRun = Robolectric.buildActivity(NewsActivity.class,
                new Intent(context, NewsActivity.class).putExtra("IsIncognito", false)).setup().get();
        shownRow(sites(firstRun), "NEWS").findViewById(R.id.list_menu).performClick();
        tapMenuItem("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(9, rows(sites(firstRun)).size());
    }

    @Test
    public void anInvalidOrEmptyUrlIsRefusedWithItsMessage() {
        NewsActivity news = openNews(false);
        sites(news);
        // The add icon also opens the URL dialog.
        news.websitePopup.getContentView().findViewById(R.id.add_website_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextInputEditText input = dialog.findViewById(R.id.website_url_input);
        input.setText("not a url");
        dialog.findViewById(R.id.ok_button).performClick();
        // Text with spaces gets the invalid-characters error.
        assertEquals(context.getString(R.string.url_has_invalid_characters), input.getError().toString());

        input.setText("");
        dialog.findViewById(R.id.ok_button).performClick();
        // An empty field gets the enter-a-valid-URL error; the dialog stays open and the table
        // keeps its 37 rows.
        assertEquals(context.getString(R.string.please_enter_valid_url), input.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(37, db().getQuickWebsites().size());
    }

    @Test
    public void anAddedCountryIsListedWithTheGlobalFlag() {
        NewsActivity news = openNews(false);
        news.findViewById(R.id.countryLayout).performClick();
        news.countryPopup.getContentView().findViewById(R.id.add_header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextInputEditText) dialog.findViewById(R.id.website_url_input)).setText("Kenya");
        dialog.findViewById(R.id.ok_button).performClick();

        news.findViewById(R.id.countryLayout).performClick();
        ListView countries = news.countryPopup.getContentView().findViewById(R.id.list);
        int kenya = rows(countries).indexOf("Kenya");
        View row = countries.getAdapter().getView(kenya, null, countries);
        // A country added by the user gets the gn drawable, the same one shown for the fallback
        // page.
        assertEquals(R.drawable.gn, shadowOf(((ImageView) row.findViewById(R.id.news_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPageTitleSavesHistoryExceptInIncognito() {
        NewsActivity news = openNews(false);
        // A received title saves history in the background, hence the wait that follows.
        shadowOf(news.webView).getWebChromeClient().onReceivedTitle(news.webView, "NDTV home");
        Wait.until(() -> !HistoryManager.getInstance(context).loadHistory().isEmpty());
        assertEquals("https://www.ndtv.com/", HistoryManager.getInstance(context).loadHistory().get(0).getUrl());
        assertEquals("NDTV home", HistoryManager.getInstance(context).loadHistory().get(0).getTitle());

        HistoryManager.getInstance(context).refreshHistory();
        NewsActivity hidden = openNews(true);
        shadowOf(hidden.webView).getWebChromeClient().onReceivedTitle(hidden.webView, "NDTV home");
        // Idle so any posted work has run before checking that nothing was recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HistoryManager.getInstance(context).loadHistory().isEmpty());
    }

    @Test
    public void fullScreenVideoShowsOverThePageAndLeaves() {
        NewsActivity news = openNews(false);
        WebChromeClient chrome = shadowOf(news.webView).getWebChromeClient();
        FrameLayout video = new FrameLayout(news);
        boolean[] hidden = {false};
        // While the video is attached the page is hidden; on hide the video is detached, the page
        // shown again and the callback called.
        chrome.onShowCustomView(video, () -> hidden[0] = true);

        assertNotNull(video.getParent());
        assertEquals(View.INVISIBLE, news.webView.getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, news.webView.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void theFileChooserHandsThePickedFileToThePage() {
        NewsActivity news = openNews(false);
        Uri[][] picked = {null};
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        shadowOf(news.webView).getWebChromeClient().onShowFileChooser(news.webView, callback, null);

        // The chooser is started for a result, and the reply goes back to the page's callback.
        ShadowActivity.IntentForResult chooser = shadowOf(news).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri file = Uri.parse("content://files/photo.jpg");
        shadowOf(news).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // A RESULT_OK reply with one data URI reaches the page as a one-element array.
        assertEquals(file, picked[0][0]);
    }

    /** A camera app on the device, with the shared Pictures folder, as the file chooser offers it. */
    public static void installCamera() {
        // Registers an activity that answers ACTION_IMAGE_CAPTURE and creates the public Pictures
        // folder, so the file chooser can offer a camera with a place to save the photo.
        Application context = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    @Test
    public void theFileChoosersCameraWritesItsPhotoThroughAContentUri() {
        installCamera();
        NewsActivity news = openNews(false);
        shadowOf(news.webView).getWebChromeClient().onShowFileChooser(news.webView, value -> { }, null);
        Intent chooser = shadowOf(news).getNextStartedActivityForResult().intent;
        // The camera is the chooser's first initial intent, and its output must be a content URI
        // rather than a file path.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aLongPressOnALinkOffersCopyAndShare() {
        NewsActivity news = openNews(false);
        // A link hit test result makes the long-press menu about that link.
        shadowOf(news.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://www.ndtv.com/story"));
        // The WebView hands its long press to the listener the screen set.
        assertTrue(shadowOf((View) news.webView).getOnLongClickListener().onLongClick(news.webView));

        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's title is the pressed link.
        assertEquals("https://www.ndtv.com/story", ((TextView) menu.findViewById(R.id.dialog_title)).getText().toString());
        ListView rows = menu.findViewById(R.id.dialog_list);
        // The tab entries are the main screen's: the news screen offers copy and share only.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(context.getString(R.string.dialog_copy_link), rows.getAdapter().getItem(0));
        // Row 0 copies the link to the clipboard.
        rows.performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.ndtv.com/story", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theTooltipsShowOnceThenStayHidden() {
        NewsActivity news = openNews(false);
        View urlTip = news.findViewById(R.id.url_tooltip);
        View countryTip = news.findViewById(R.id.country_tooltip);
        // Each tooltip hides when tapped, and the country tip is still showing after the URL tip
        // is dismissed.
        assertEquals(View.VISIBLE, urlTip.getVisibility());
        urlTip.performClick();
        assertEquals(View.GONE, urlTip.getVisibility());
        assertEquals(View.VISIBLE, countryTip.getVisibility());
        countryTip.performClick();
        assertEquals(View.GONE, countryTip.getVisibility());

        // A new activity with no incognito extra keeps the dismissed tooltip hidden.
        NewsActivity again = Robolectric.buildActivity(NewsActivity.class,
                new Intent(context, NewsActivity.class)).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.url_tooltip).getVisibility());
        // The last page read is opened again.
        assertEquals("https://www.ndtv.com/", loaded(again));
    }
}

/*
 * Drives WebViewActivity under Robolectric: open builds it from an intent of extras, then each
 * test plays the WebView's part by calling the clients and listeners the activity installed on the
 * shadow WebView. Page, long-press, custom-view, file-chooser, geolocation, download and progress
 * callbacks are fired by hand, and the test checks the resulting views, database rows, clipboard
 * or started intents. History writes go through the application's IO executor, so tests that read
 * the database call flushIo first. The webView field is set only by open, so every test calls open
 * before the helpers.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.browser.data.BookmarkManager;
import app.cache.DatabaseHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.HistoryBean;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

/** The in-app web page: its URL, history, menu, long-press menu, full screen, file chooser, location. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Robolectric's application for the running test, also used to fetch the database, bookmark
     * and clipboard singletons.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Both fields are null until open runs and are replaced on each open call.
     */
    private WebViewActivity activity;
    private WebView webView;

    private void open(Intent intent) {
        // setClass overwrites any component, so callers pass only extras; setup() runs create,
        // start and resume, so the first URL is already loaded when open returns.
        activity = Robolectric.buildActivity(WebViewActivity.class,
                intent.setClass(context, WebViewActivity.class)).setup().get();
        // The R.id.webview container holds the WebView as its first child, so it is read there
        // instead of by id.
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.webview)).getChildAt(0);
    }

    /** Plays the WebView: the page starts, then its title arrives. */
    private void pageLoads(String url, String title) {
        // Steps follow a real load in order: history entry, then onPageStarted, then the title
        // from the chrome client.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
    }

    private static void flushIo() throws Exception {
        // Waits up to five seconds for an empty task on the IO executor so earlier queued writes,
        // such as the history insert, get their turn; a stuck queue ends the test with a
        // TimeoutException.
        BrowserApplication.getIoExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void loadsTheExtrasUrlAndRecordsTheTitledPage() throws Exception {
        open(new Intent().putExtra("webview_url", "example.org/news").putExtra("webview_title", "News")
                .putExtra("webview_title_update", true));
        assertEquals("http://example.org/news", shadowOf(webView).getLastLoadedUrl());

        pageLoads("http://example.org/news", "Today's news");
        flushIo();

        // With webview_title_update set, the received page title replaces the "News" extra in the
        // toolbar.
        assertEquals("Today's news", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        // Exactly one row: the visit is recorded once, with the loaded URL and the received title
        // rather than the extra.
        List<HistoryBean> history = DatabaseHelper.getInstance(context).getHistories();
        assertEquals(1, history.size());
        assertEquals("http://example.org/news", history.get(0).getUrl());
        assertEquals("Today's news", history.get(0).getTitle());
    }

    @Test
    public void privatePageWithoutUrlOpensTheDefaultPageAndKeepsNoHistory() throws Exception {
        // An empty URL extra falls back to the default page, and private mode must keep the visit
        // out of history.
        open(new Intent().putExtra("webview_url", "").putExtra("webview_private_mode", true));
        assertEquals("http://www.google.com/", shadowOf(webView).getLastLoadedUrl());

        pageLoads("http://www.google.com/", "Google");
        flushIo();

        // flushIo has already run queued writes, so an empty table means no history write was
        // made.
        assertTrue(DatabaseHelper.getInstance(context).getHistories().isEmpty());

        // Started with no "webview_url" extra at all, the page opens the same default.
        open(new Intent());
        assertEquals("http://www.google.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuBookmarksCopiesSharesRefreshesAndGoesHome() {
        open(new Intent().putExtra("webview_url", "https://example.org/a").putExtra("webview_title", "A"));
        pageLoads("https://example.org/a", "Page A");
        BookmarkManager bookmarks = BookmarkManager.getInstance(context);
        // The bookmark list is loaded in the background; waiting until it is non-null keeps the
        // bookmark click from racing that load.
        Wait.until(() -> bookmarks.getAllBookmarks() != null);

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertTrue(bookmarks.containsUrl("https://example.org/a"));
        // The bookmark shows up both in the manager's cache and as one database row.
        assertEquals(1, DatabaseHelper.getInstance(context).getBookMarks().size());

        shadowOf(activity).clickMenuItem(R.id.action_copyurl);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_shareurl);
        // Share starts a chooser that wraps the share intent, so the URL is read from the intent
        // inside EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Refresh reloads the WebView once instead of loading the URL anew.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        shadowOf(activity).clickMenuItem(R.id.action_home);
        // Home closes the page by finishing the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOnAnImageOffersImageActionsWithoutTabs() {
        open(new Intent().putExtra("webview_url", "https://example.org/"));
        // The hit test result tells the long-press listener that an image was pressed and what its
        // URL is.
        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/cat.png"));
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.dialog_list);
        // An image offers four entries and no tab actions; entry 1 is View image.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.dialog_view_image), list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);

        // Viewing the image loads its URL in the same WebView and closes the dialog.
        assertEquals("https://example.org/cat.png", shadowOf(webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void html5VideoGoesFullScreenAndComesBack() {
        open(new Intent().putExtra("webview_url", "https://example.org/video"));
        View video = new FrameLayout(activity);
        boolean[] hidden = {false};
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // The video is put into a container that is a direct child of the window's decor view, and
        // the page is hidden beneath it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.getWindow().getDecorView(), ((View) video.getParent()).getParent());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Leaving full screen detaches the video, shows the page again and calls the callback the
        // WebView passed in.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void fileInputOpensAChooserAndHandsThePickedFileToThePage() {
        open(new Intent().putExtra("webview_url", "https://example.org/upload"));
        // One-element arrays let the lambdas record what they are handed.
        Uri[][] picked = {null};
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // The chooser is started for a result and wraps a GET_CONTENT request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri file = Uri.parse("content://files/report.pdf");
        // A RESULT_OK reply with one data URI reaches the page as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void locationPromptAsksAndAnswersThePage() {
        // High-accuracy location and both location permissions are set before the activity starts.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        open(new Intent().putExtra("webview_url", "https://maps.example/"));
        Object[] answer = new Object[3];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        };

        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example", callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping Allow; idling the main looper runs anything the click posted before the answer
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The page's origin is allowed and the choice is retained.
        assertArrayEquals(new Object[]{"https://maps.example", true, true}, answer);
    }

    @Test
    public void downloadAsksToConfirmWithTheFileNameAndSize() {
        open(new Intent().putExtra("webview_url", "https://files.example/"));
        // The name comes from the Content-Disposition header and the size is 2048 bytes.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://files.example/get?id=7", "UA",
                "attachment; filename=\"report.pdf\"", "application/pdf", 2048);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String name = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        // The shown name gets an underscore and digits before the extension, such as report_
        // followed by a number then .pdf, and 2048 bytes shows as 2.0 KB.
        assertTrue(name, name.matches("report_\\d+\\.pdf"));
        assertEquals("2.0 KB", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Cancel closes the confirmation dialog.
        dialog.findViewById(R.id.cancel_popup).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gameModeHidesTheToolbarAndKeepsTheSplashUntilSixtyPercent() {
        // Game full screen with portrait mode 0 shows up as a gone toolbar and landscape
        // orientation.
        open(new Intent().putExtra("webview_url", "https://games.example/play")
                .putExtra("webview_game_full_screen", true).putExtra("webview_game_portrait_mode", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        View splash = activity.findViewById(R.id.backgroundContainer);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // At 40 percent the splash still shows after four seconds; at 60 it is gone, so the
        // cut-off lies above 40 and at or below 60.
        chrome.onProgressChanged(webView, 40);
        Wait.time(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, splash.getVisibility());

        chrome.onProgressChanged(webView, 60);
        Wait.time(Duration.ofSeconds(4));
        assertEquals(View.GONE, splash.getVisibility());
    }
}

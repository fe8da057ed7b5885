/*
 * Drives a page's download from the WebView's download listener, through the confirm dialog, to
 * whichever backend the two settings booleans select. The backends tested are the pro engine, the
 * fast downloader of the full-screen web screen and Android's DownloadManager; a data-URL image
 * saved from the long-press menu is tested too. Each test confirms the dialog with confirm(),
 * polls with Wait.until while the backend works in the background, then compares the saved bytes
 * with FileHandler.bytes for the same name and size. The stub server from AppRule serves the files
 * and logs each request line, so the tests can count probes and ranges.
 */
package app.browser.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusImageSliderActivity;
import com.lorbevel.browser.beans.DownloadBean;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import app.browser.data.DownloadTracker;
import app.cache.PreferenceStore;
import app.dialog.ImageLongPressMenu;
import app.download.model.DownloadItem;
import app.download.ui.DownloadManagerHolder;
import fastweb.browser.mini.R;
import stubserver.FileHandler;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** A page's download: the confirm dialog, then the backend that the settings select. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private Application context;

    @Before
    public void setUp() {
        server = app.server();
        context = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted before any screen is built, so download code that
        // checks the storage state sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes both manager switches with commit(), which returns only after the write, so a screen
     * built afterwards reads the new values. The tests below show that pf on with pro off selects
     * the system DownloadManager, and both off select the fast downloader.
     */
    private void settings(boolean pro, boolean pf) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("pro_download_manager", pro).putBoolean("pf_download_manager", pf).commit();
    }

    private BrowserMainActivity mainScreen() {
        return Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
    }

    /**
     * Takes the listener that the main screen registered on the current tab's WebView, so a test
     * calls onDownloadStart just as the page itself would.
     */
    private static DownloadListener pageDownloads(BrowserMainActivity main) {
        return shadowOf(main.getActiveTabManager().getCurrentTab().getWebView()).getDownloadListener();
    }

    /** Confirms the latest dialog and returns the name it showed. */
    private static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
        // The title was read before this click; it is the file name the download is saved under,
        // which callers match against the saved file.
        dialog.findViewById(R.id.confirm_button).performClick();
        return name;
    }

    @Test
    public void confirmedDownloadIsFetchedInRangesByTheProManager() throws Exception {
        // No settings are written here, so this test runs on the defaults, which route the
        // download to the pro engine held by DownloadManagerHolder.
        BrowserMainActivity main = mainScreen();
        String url = server.url() + "files/range/report.bin?size=3000000";
        // The header's file name and the declared length of 3000000 are what the dialog turns into
        // its title and size text.
        pageDownloads(main).onDownloadStart(url, "UA", "attachment; filename=\"report.bin\"", "application/octet-stream", 3000000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // 3000000 / 1048576 is about 2.86, and the expected text is 2.8, so the size is shown in
        // binary megabytes with the second decimal dropped rather than rounded.
        assertEquals("2.8 MB", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        String name = confirm();
        // The saved name keeps the base name and extension from the Content-Disposition header and
        // puts an underscore and digits between them.
        assertTrue(name, name.matches("report_\\d+\\.bin"));

        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(main);
        // The pro engine runs on background threads, so the test polls until the holder lists a
        // completed task.
        Wait.until(() -> !holder.getCompletedTasks().isEmpty());
        DownloadItem item = (DownloadItem) holder.getCompletedTasks().get(0);
        assertEquals(name, item.fileName);
        assertArrayEquals(FileHandler.bytes("report.bin", 3000000), Files.readAllBytes(new File(item.filePath).toPath()));
        // The one-byte probe, then two ranges of 1.5 MB.
        assertEquals(3, server.requests.stream().filter(r -> r.startsWith("GET /files/range/report.bin")).count());

        // A later download on the same tab with blank headers is named from its own URL.
        pageDownloads(main).onDownloadStart(server.url() + "files/range/clip.mp4?size=400000", "UA", "", "", 0);
        // Content-Disposition and mime type are empty and the length is 0, so only the URL path
        // can supply the clip base name and the .mp4 extension.
        String next = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
        assertTrue(next, next.matches("clip_\\d+\\.mp4"));
    }

    @Test
    public void withBothManagersOffTheFastDownloaderSavesItAndTheScreenOffersIt() throws Exception {
        // With both switches off, neither the pro engine nor the system manager is chosen, which
        // leaves the fast downloader built into the full-screen web screen.
        settings(false, false);
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("webview_url", server.url() + "files/range/page.html");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The screen's webview id names a container; its first child is the WebView whose download
        // listener receives the call.
        View webView = ((ViewGroup) screen.findViewById(R.id.webview)).getChildAt(0);
        String url = server.url() + "files/range/clip.mp4?size=400000";
        shadowOf((android.webkit.WebView) webView).getDownloadListener()
                .onDownloadStart(url, "UA", "attachment; filename=\"clip.mp4\"", "video/mp4", 400000);
        String name = confirm();

        // The play_file button appears on the screen only once the download has finished, so its
        // presence is the signal to read the tracker.
        Wait.until(() -> screen.getWindow().getDecorView().findViewById(R.id.play_file) != null);
        // The fast downloader records its download in DownloadTracker; the only entry is this one,
        // with the folder in getLocation and the confirmed name as the file name.
        DownloadBean bean = DownloadTracker.getInstance(context).loadDownloads().get(0);
        assertEquals("Completed", bean.getStatus());
        assertEquals("video/mp4", bean.getMimeType());
        File file = new File(bean.getLocation(), name);
        assertArrayEquals(FileHandler.bytes("clip.mp4", 400000), Files.readAllBytes(file.toPath()));

        screen.getWindow().getDecorView().findViewById(R.id.share_file).performClick();
        // Share starts a chooser, and the actual share intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream URI through the content resolver checks the URI that the share hands
        // to other apps, not just the file on disk.
        assertArrayEquals(Files.readAllBytes(file.toPath()), context.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void withTheSystemManagerSettingTheProbedRequestGoesToAndroid() {
        settings(false, true);
        BrowserMainActivity main = mainScreen();
        String url = server.url() + "files/range/paper.pdf?size=1000";
        pageDownloads(main).onDownloadStart(url, "UA", "attachment; filename=\"paper.pdf\"", "application/pdf", 1000);
        confirm();

        // The request reaches the system manager only after the probe, on a background path, so
        // the test waits for the shadow to hold exactly one request.
        DownloadManager manager = context.getSystemService(DownloadManager.class);
        ShadowDownloadManager shadow = shadowOf(manager);
        Wait.until(() -> shadow.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        // The destination keeps the .pdf extension from the header's file name.
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith(".pdf"));
    }

    @Test
    public void aDataImageIsSavedAtOnceAndCanBeOpened() throws Exception {
        BrowserMainActivity main = mainScreen();
        byte[] png = FileHandler.bytes("dot.png", 64);
        // NO_WRAP keeps the base64 text on one line, with no line breaks inside the data URL.
        String dataUrl = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        new ImageLongPressMenu().showImageMenu(main, "http://example.test/", dataUrl, "UA");
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 0 of the long-press list is the save action; it opens the same confirm dialog
        // that a page download uses.
        actions.performItemClick(null, 0, 0);
        confirm();

        // A data URL needs no network, so the file is already written when confirm returns and is
        // checked here without waiting.
        File[] saved = new File(PreferenceStore.getInstance(main).getDownloadLocation()).listFiles((dir, n) -> n.endsWith(".png"));
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));

        Wait.until(() -> main.getWindow().getDecorView().findViewById(R.id.play_file) != null);
        // Opening the saved image starts the app's status image slider, which the next started
        // activity confirms.
        main.getWindow().getDecorView().findViewById(R.id.play_file).performClick();
        Intent viewer = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(StatusImageSliderActivity.class.getName(), viewer.getComponent().getClassName());
    }
}

/*
 * Drives the browser's video detection and its download screen through the JavaScript object that
 * a page sees as HtmlViewer, with the rule's local server supplying the video files. Tests feed a
 * video to that object either as page HTML with og meta tags or as a bare link, wait for the
 * floating download button to appear, then check the stored video item or the screen it opens. The
 * download test follows the file through the download manager to its finished panel and the player
 * that panel starts.
 */
package com.lorbevel.browser.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import app.download.model.DownloadItem;
import app.download.ui.DownloadManagerHolder;
import fastweb.browser.mini.R;
import stubserver.FileHandler;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** Videos that a page's scripts report (the "HtmlViewer" object) and the video download screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloaderActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private StubServer server;
    private BrowserMainActivity main;
    private WebView webView;

    @Before
    public void setUp() {
        server = app.server();
        // Reports external storage as mounted to any code that checks its state before writing a
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        webView = main.getActiveTabManager().getCurrentTab().getWebView();
    }

    private FacebookDownloader.FbJavaScriptInterface pageObject() {
        // The cast fails the test if the WebView registered some other type under the name
        // HtmlViewer.
        return (FacebookDownloader.FbJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HtmlViewer");
    }

    @Test
    public void aSocialPageGetsTheSniffingScriptAndItsOgVideoIsStoredSizedAndFlagged() {
        // Finishing a page on a social host makes the client load a javascript: URL, which the
        // shadow keeps as the last loaded URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.instagram.com/p/abc/");
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("HtmlViewer.getHTML"));

        // The size parameter sets the file's length: 307200 bytes / 1024 = 300, shown as "300.0
        // KB".
        String video = server.url() + "files/range/reel.mp4?size=307200";
        pageObject().getHTML("<html><head><meta property=\"og:title\" content=\"Sunset\">"
                + "<meta property=\"og:video\" content=\"" + video + "\"></head><body></body></html>");
        Wait.until(() -> main.findViewById(R.id.down_img_container).getVisibility() == View.VISIBLE);

        VideoDownloaderBean item = VideoDownloaderItem.getVideoDownloaderItem();
        assertEquals(video, item.getSdurl());
        assertEquals("Sunset", item.getVideotitle());
        assertEquals("300.0 KB", item.getSdurlSize());
    }

    @Test
    public void theVideoButtonOpensTheScreenThatDownloadsTheSdVideo() throws Exception {
        String video = server.url() + "files/range/reel.mp4?size=600000&delay=10";
        pageObject().getLink(video);
        Wait.until(() -> main.findViewById(R.id.down_img_container).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.download_float).performClick();
        // The click only queues the start of the download screen, so its intent is taken from the
        // shadow and the activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoDownloaderActivity screen = Robolectric.buildActivity(VideoDownloaderActivity.class, intent).setup().get();
        TextView button = screen.findViewById(R.id.fb_download_sd);
        assertEquals("Download Video", button.getText().toString());
        // 600000 bytes / 1024 = 585.9375, which the screen shows rounded to 585.9.
        assertEquals("585.9", ((TextView) screen.findViewById(R.id.video_size)).getText().toString());

        button.performClick();
        DownloadManagerHolder holder = DownloadManagerHolder.getInstance(screen);
        // The download finishes off the main thread, so the test waits for a completed task, then
        // compares the file on disk byte for byte with what the server sent.
        Wait.until(() -> !holder.getCompletedTasks().isEmpty());
        DownloadItem done = (DownloadItem) holder.getCompletedTasks().get(0);
        assertArrayEquals(FileHandler.bytes("reel.mp4", 600000), Files.readAllBytes(new File(done.filePath).toPath()));
        // The panel of that download says it is finished and offers the file.
        Wait.until(() -> screen.getWindow().getDecorView().findViewById(R.id.download_file_name) != null);
        assertEquals(done.fileName, ((TextView) screen.getWindow().getDecorView().findViewById(R.id.download_file_name)).getText().toString());
        screen.getWindow().getDecorView().findViewById(R.id.play_file).performClick();
        // Play starts an activity whose url extra is the downloaded file's local path.
        assertEquals(done.filePath, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void withoutAVideoTheScreenSaysSo() {
        // Built with no intent, the screen has no video to offer.
        VideoDownloaderActivity screen = Robolectric.buildActivity(VideoDownloaderActivity.class).setup().get();
        assertEquals("No Video available", ((TextView) screen.findViewById(R.id.success_header)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.fb_download_sd).getVisibility());
    }
}

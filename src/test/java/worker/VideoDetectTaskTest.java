/*
 * Plays the WebView for the main screen's current tab. The test hands the app's WebViewClient
 * sub-resource requests for .mp4 URLs on the stub server, whose query strings carry size and type
 * values. It then runs the main looper until the tab's video list and the download button show the
 * outcome of the background probes. One test checks that a small file and one typed as HTML are
 * probed but not listed, then that a 400000-byte video is listed with a count of 1, and that an
 * rtsp URL is not listed. The other checks that an empty-list update computed earlier on another
 * thread does not hide a video listed since then.
 */
package worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

/** A page's .mp4 requests, probed and listed for the tab (the main screen's video button). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetectTaskTest {

    /**
     * After each test, AppRule clears VideoDownloaderItem's static video lists and current item,
     * so every test starts with none listed.
     */
    @Rule
    public final AppRule app = new AppRule();

    /** A sub-resource request of the page, as WebView hands it to its client. */
    private static WebResourceRequest request(String url) {
        // Only the URL matters to the client here. The other answers describe a plain sub-frame
        // GET with no headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void aLargeVideoIsListedAndFlaggedWhileSmallAndNonVideoOnesAreNot() throws Exception {
        StubServer server = app.server();
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        WebView webView = main.getActiveTabManager().getCurrentTab().getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // As a WebView does, the page starts before any of its sub-resources are requested.
        client.onPageStarted(webView, server.url() + "files/range/page.html", null);

        client.shouldInterceptRequest(webView, request(server.url() + "files/range/tiny.mp4?size=1000"));
        client.shouldInterceptRequest(webView, request(server.url() + "files/range/page.mp4?size=400000&type=text/html"));
        // This waits for both probes to reach the server, matching its request log by method and
        // path because the query strings differ.
        Wait.until(() -> server.requests.stream().filter(r -> r.startsWith("GET /files/range/tiny.mp4")
                || r.startsWith("GET /files/range/page.mp4")).count() == 2);
        // Reaching the server does not mean a probe has finished. The real sleep gives the
        // background tasks time to end, and idling with zero time then runs what they posted to
        // the main thread. Without both, the empty list below could just be a result that had not
        // yet arrived.
        Thread.sleep(300);
        Wait.time(Duration.ZERO);
        assertTrue(VideoDownloaderItem.getVideoList().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.down_img_container).getVisibility());

        // The WebView asks on its own thread.
        String url = server.url() + "files/range/movie.mp4?size=400000";
        // The call is made off the main thread, as WebView makes it. join ensures the call has
        // returned before the test waits on the UI.
        Thread webViewThread = new Thread(() -> client.shouldInterceptRequest(webView, request(url)));
        webViewThread.start();
        webViewThread.join();
        Wait.until(() -> main.findViewById(R.id.down_img_container).getVisibility() == View.VISIBLE);
        List<VideoDownloaderBean> videos = VideoDownloaderItem.getVideoList();
        assertEquals(1, videos.size());
        assertEquals(url, videos.get(0).getSdurl());
        // The size is kept as a string and matches the size value in the URL.
        assertEquals("400000", videos.get(0).getSdurlSize());
        assertEquals("1", ((TextView) main.findViewById(R.id.download_count)).getText().toString());

        // A scheme java.net.URL rejects is probed without a crash and not listed.
        new VideoDetectTask(0, main, "rtsp://127.0.0.1/clip.mp4").executeOnExecutor(BackgroundExecutor.getInstance()).get();
        assertEquals(1, VideoDownloaderItem.getVideoList().size());
    }

    @Test
    public void theWebViewThreadsEarlierEmptyListDoesNotHideAVideoListedSinceThen() throws Exception {
        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The current tab's id is what the probe below is given.
        int tabId = main.getActiveTabManager().getCurrentTab().getTabId();
        // get() waits for the probe, so the video is already in the list before the other thread's
        // setFlags call.
        new VideoDetectTask(tabId, main, app.server().url() + "files/range/movie.mp4?size=400000")
                .executeOnExecutor(BackgroundExecutor.getInstance()).get();
        // The WebView's thread saw the list before the probe filled it.
        Thread webViewThread = new Thread(() -> main.setFlags(false, false));
        webViewThread.start();
        webViewThread.join();
        // This holds only if the stale empty-list result from setFlags(false, false) does not win
        // over the listed video. A hidden button makes Wait.until throw an AssertionError after
        // about ten seconds.
        Wait.until(() -> main.findViewById(R.id.down_img_container).getVisibility() == View.VISIBLE);
    }
}

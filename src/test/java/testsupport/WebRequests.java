package testsupport;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Plays the WebView that loads a page: the page's start and finish, and its subresource requests. */
public final class WebRequests {

    private WebRequests() {
    }

    /** The WebViewClient the app gave the view (the ad-block wrapper in ad-blocking tabs). */
    public static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    /** A GET request the page makes (mainFrame false) or the page itself (true). */
    public static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** Asks the view's client for a subresource, as the WebView would: null lets it load. */
    public static WebResourceResponse load(WebView view, String url) {
        return client(view).shouldInterceptRequest(view, request(url, false));
    }

    /** The page at url starts loading, asks for each of resources, and finishes. */
    public static void page(WebView view, String url, String... resources) {
        client(view).onPageStarted(view, url, null);
        for (String resource : resources) {
            load(view, resource);
        }
        shadowOf(Looper.getMainLooper()).idle();
        client(view).onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

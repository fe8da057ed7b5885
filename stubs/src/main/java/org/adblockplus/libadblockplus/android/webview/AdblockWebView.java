// Stand-in for adblockplus libadblockplus-android-webview (not served): a WebView that blocks ad requests.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.sitekey.SiteKeysConfiguration;

import java.io.ByteArrayInputStream;

/**
 * Once it has an engine provider, wraps the WebViewClient it is given: a subresource request that the engine's filter list
 * matches gets an empty response instead of loading, unless ad blocking is off or the page's
 * domain is whitelisted. Each page start, block and whitelisted pass is told to the
 * {@link EventsListener}.
 */
public class AdblockWebView extends WebView {
    public interface EventsListener {
        void onNavigation();

        void onResourceLoadingBlocked(String url);

        void onResourceLoadingWhitelisted(String url);
    }

    private AdblockEngineProvider provider;
    private SiteKeysConfiguration siteKeysConfiguration;
    private volatile EventsListener eventsListener;
    private volatile String pageUrl;

    public AdblockWebView(Context context) {
        super(context);
    }

    public void setProvider(AdblockEngineProvider provider) {
        if (this.provider != null) {
            this.provider.release();
        }
        this.provider = provider;
        if (provider != null) {
            provider.retain(true);
        }
    }

    /**
     * This stub only stores the configuration and never reads it, so site keys are not checked,
     * whereas the library's web view uses it to verify the keys that sites present.
     */
    public void setSiteKeysConfiguration(SiteKeysConfiguration siteKeysConfiguration) {
        this.siteKeysConfiguration = siteKeysConfiguration;
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    /** With a provider set (call setProvider first), requests pass the filter before the client sees them. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // In this stub, filtering starts only if setProvider ran before this call, and a client
        // set earlier stays unwrapped; the library's web view installs its own client up front and
        // forwards calls to whatever client is set later.
        super.setWebViewClient(provider == null ? client : new AdblockWebViewClient(client));
    }

    @Override
    public void destroy() {
        setProvider(null);
        super.destroy();
    }

    /** Whether this request is answered empty; false for the page itself and without an engine. */
    boolean shouldBlock(String url, boolean mainFrame) {
        AdblockEngine engine = provider == null ? null : provider.getEngine();
        // Only network requests are filtered here; the library's web view also hides page elements
        // by injecting element-hiding rules, which this stub never does.
        if (mainFrame || engine == null || !engine.isEnabled() || !engine.matches(url)) {
            return false;
        }
        EventsListener listener = eventsListener;
        if (engine.isDomainWhitelisted(pageUrl)) {
            if (listener != null) {
                listener.onResourceLoadingWhitelisted(url);
            }
            return false;
        }
        if (listener != null) {
            listener.onResourceLoadingBlocked(url);
        }
        return true;
    }

    private static WebResourceResponse emptyResponse() {
        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
    }

    /** Filters requests, then hands every call to the app's client. */
    private final class AdblockWebViewClient extends WebViewClient {
        private final WebViewClient client;

        AdblockWebViewClient(WebViewClient client) {
            this.client = client == null ? new WebViewClient() : client;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (shouldBlock(request.getUrl().toString(), request.isForMainFrame())) {
                return emptyResponse();
            }
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (shouldBlock(url, url != null && url.equals(pageUrl))) {
                return emptyResponse();
            }
            return client.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageUrl = url;
            EventsListener listener = eventsListener;
            if (listener != null) {
                listener.onNavigation();
            }
            client.onPageStarted(view, url, favicon);
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            client.onPageCommitVisible(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            client.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            client.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            client.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            client.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return client.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            client.onUnhandledKeyEvent(view, event);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            client.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            client.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return client.onRenderProcessGone(view, detail);
        }
    }
}

package app.browser;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.Map;

import app.browser.web.BrowserTab;
import app.cache.TabList;
import permissions.PermissionCallback;

/**
 * Calls here drive one browser tab. Several methods share signatures with WebChromeCallbacks so
 * those events can be forwarded unchanged.
 */
public interface WebViewCallbacks {

    TabList getSettings();

    void setTitle(String title);

    void evaluateScript(String script, String token);

    void loadUrl(String url);

    void onPageStarted();

    void refresh();

    void goForward();
    boolean canGoForward();

    void goBack();

    void setUserAgent(String userAgent, boolean reload);

    void onPermissionRequest();

    void setClient(BrowserTab client);

    void onReceivedIcon();

    void onPageFinished();

    boolean handleUrl(String url, boolean back_forward_history);

    void hideCustomView();
    /**
     * Same parameters as WebChromeCallbacks.onShowCustomView, so the view and callback can be
     * passed straight through.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
    void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback callback);

    void onCloseWindow();
    void onCreateWindow(Message resultMsg);

    void onFileChooser(ValueCallback<Uri[]> filePathCallback);

    void requestFocus();

    void showErrorPage();

    TabList getHistory();

    void selectTab(int position);

    void stopAll();

    void setBlocked(boolean blocked);

    void onBlockedChanged(int time);

    void onResume2();

    /**
     * Only records both clear flags; the actual clearing is done by clearHistory and clearCache
     * below.
     */
    void setFlags(boolean clear_history, boolean clear_cache);
    void clearHistory();

    void clearCache();

    void setScrollPosition(int scrollY);

    void setZoom(int progress);

    /**
     * Matches WebChromeCallbacks.requestPermissions exactly, so a chrome-side request can be
     * forwarded as is.
     */
    void requestPermissions(int req_flag, PermissionCallback cb, Map<String, Object> obj);

    void setDownloadListener(BrowserTab client);

    void setPageState(int action_state, boolean after_confirm);

    boolean shouldOverride(String url);

    void onPause2();

    void onDestroy2();

    /** The whitelist of the ad blocker changed for the page. */
    void updateWhitelisted();

    /** Browsing data was cleared: the tabs of that mode are gone; a new tab opens on url (null: home). */
    void onDataCleared(String url, boolean incognito);

    /** The videos found on the current page changed: refresh their indicator. */
    void refresh(boolean clearHistory, boolean clearCache);

    /** Opens url (null: the home page) in a new tab, private when incognito. */
    void openTab(String url, boolean incognito);

    void openDownloads();

    void openStatusDownloader();

    void toggleAdBlock();
}

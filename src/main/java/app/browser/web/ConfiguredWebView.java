package app.browser.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.collection.ArrayMap;

import com.lorbevel.browser.app.BrowserApplication;

import app.cache.PreferenceStore;
import suggest.AppDirectoryTask;
import tasks.ActionEvent;
import tasks.ActionRequest;
import tasks.AppExecutors;
import tasks.WorkRequest;

import java.io.File;
import java.io.InputStream;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/**
 * WebView driven by stored preferences; private mode turns off location, saved form data, web
 * storage and caching, and forbids mixed content.
 */
@SuppressLint("ViewConstructor")
public final class ConfiguredWebView extends AdblockWebView {

    /**
     * Read once at class load; every version check below compares against it.
     */
    static final int sdkVersion = Build.VERSION.SDK_INT;

    PreferenceStore prefs;

    public ConfiguredWebView(Activity activity, int tabId) {
        super(activity);
        this.tabId = tabId;
        // Touch the application instance before reading the preferences.
        BrowserApplication.getInstance();
        prefs = PreferenceStore.getInstance(activity);
        this.activity = activity;

    }

    private final Activity activity;

    /**
     * Kept in step with the privacy preferences by applySettings, which puts or removes each key
     * it manages on every call, so a changed preference leaves no stale entry.
     */
    private final ArrayMap<String, String> requestHeaders = new ArrayMap<>();

    public final ArrayMap<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    private boolean privateMode;
    private int tabId;

    /**
     * Resolves the app-private directory named directoryName, creating it if absent, and hands it
     * to the emitter; the emitter must be an ActionRequest, and completion follows the single
     * result.
     */
    public static void initStorage(ConfiguredWebView configuredWebView, String directoryName, ActionEvent emitter) {

        Context context = configuredWebView.activity;
        int privateMode = BrowserApplication.MODE;
        final BrowserApplication application = (BrowserApplication) context.getApplicationContext();
        File directory = application.getDir(directoryName, 0);

        ActionRequest request = ((ActionRequest) emitter);
        request.onResult(directory);
        request.onComplete();
    }


    /**
     * Call after setPrivateMode, since several branches read it. In private mode
     * newWindowPreference is unboxed and compared with 1, so it must not be null there.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public final synchronized void applySettings(final Context context, final Integer newWindowPreference) {
        final WebSettings webSettings = getSettings();

        // Set the privacy request headers.
        if (prefs.isDoNotTrack()) {
            requestHeaders.put("DNT", "1");
        } else {
            requestHeaders.remove("DNT");
        }
        if (prefs.isRemoveIdentifyingHeaders()) {
            // Stored as keys with empty values; the else branch removes the keys entirely.
            requestHeaders.put("X-Requested-With", "");
            requestHeaders.put("X-Wap-Profile", "");
        } else {
            requestHeaders.remove("X-Requested-With");
            requestHeaders.remove("X-Wap-Profile");
        }

        // Set the text encoding.
        webSettings.setDefaultTextEncodingName(prefs.getTextEncoding());

        if (!privateMode) {
            // Set whether the WebView uses the user's location.
            webSettings.setGeolocationEnabled(prefs.isLocation());
        } else {
            // Disable the user's location in incognito mode.
            webSettings.setGeolocationEnabled(false);
        }

        // Plugin state is only set below API 19; values other than 0, 1 and 2 leave it unchanged.
        if (sdkVersion < 19) {
            // Set plugins enabled state.
            switch (prefs.getEnableFlash()) {
                case 0:
                    webSettings.setPluginState(WebSettings.PluginState.OFF);
                    break;
                case 1:
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;
                case 2:
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    break;
            }
        }

        // Also records the resulting agent string in the preferences.
        applyUserAgent(context, prefs.getAgentChoose());

        // Save passwords and form data only outside incognito mode.
        if (prefs.isPasswords() && !privateMode) {
            // The password flag is only set below API 18; form data is set on every version.
            if (sdkVersion < 18) {
                webSettings.setSavePassword(true);
            }
            webSettings.setSaveFormData(true);
        } else {
            if (sdkVersion < 18) {
                webSettings.setSavePassword(false);
            }
            webSettings.setSaveFormData(false);
        }

        // Set Javascript state.
        if (prefs.isJavaEnabled()) {
            // Enable Javascript.
            webSettings.setJavaScriptEnabled(true);
            // Whether script may open windows follows the JavaScript switch.
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            // Disable Javascript.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // Set text reflow preference.
        if (prefs.isTextReflow()) {
            // Set first so narrow columns stays in effect if TEXT_AUTOSIZING is rejected.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            if (sdkVersion >= 19) {
                // Enable automatic text reflow, if possible (Kitkat and newer).
                try {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    // Ignored; narrow columns stay in effect.
                }
            }
        } else {
            // Disable text reflow.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Set whether images are loaded.
        try {
            // Only the off branch also clears any block on network loads.
            if (prefs.isSpeedModeEnabled()) {
                webSettings.setBlockNetworkImage(true);
                webSettings.setLoadsImagesAutomatically(false);
            } else {
                webSettings.setBlockNetworkImage(false);
                webSettings.setBlockNetworkLoads(false);
                webSettings.setLoadsImagesAutomatically(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // In private mode the caller's preference replaces the stored one.
        if (!privateMode) {
            // Set whether pop-ups windows are enabled.
            webSettings.setSupportMultipleWindows(prefs.isPopupsEnabled());
        } else {
            // In incognito mode new windows follow the given preference.
            webSettings.setSupportMultipleWindows(newWindowPreference == 1);
        }

        // Set whether the WebView should use a wide viewport.
        webSettings.setUseWideViewPort(prefs.isWideViewport());

        // Set whether the WebView should load in overview mode (entire page) or not.
        webSettings.setLoadWithOverviewMode(prefs.isOverviewMode());

        // Set the text size of the WebView.
        webSettings.setTextZoom(prefs.getTextSize());
        // Inverted: third-party cookies are accepted only when isThirdParty is false.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, !prefs.isThirdParty());

    }


    /**
     * Call after setPrivateMode; private mode disables DOM storage, databases and the app cache,
     * and bypasses the HTTP cache.
     */
    @SuppressLint("NewApi")
    public final void applyStorageSettings() {
        final WebSettings webSettings = getSettings();
        if (sdkVersion < 18) {
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        }

        // Enable smooth transitions on old versions.
        if (sdkVersion < 17) {
            webSettings.setEnableSmoothTransition(true);
        }

        // Configure HTML5 media playback.
        if (sdkVersion > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        // Set whether the WebView should allow mixed content or not depending on incognito state.
        if (sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (!privateMode) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } else {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }

        // Enable various web storage methods.
        if (!privateMode) {
            // Enable DOM storage (e.g. HTML5 local storage); set the application cache API; set the cache mode.
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
        } else {
            // Disable DOM storage (e.g. HTML5 local storage); disable the application cache API; do not use the cache.
            webSettings.setDomStorageEnabled(false);
            webSettings.setAppCacheEnabled(false);
            webSettings.setDatabaseEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Configure the zoom settings.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Configure additional settings.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);

        if (sdkVersion >= 16) {
            // Pages loaded from file URLs may not read other file URLs or any other origin.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }


        // Resolve the storage directories in the background and apply their paths on the main thread.
        WorkRequest appCacheRequest = WorkRequest.create(new AppDirectoryTask(1, this, "appcache"));
        appCacheRequest.subscribeOn(AppExecutors.getInstance().background());
        AppExecutors.getInstance();
        appCacheRequest.observeOn(AppExecutors.mainThread());
        appCacheRequest.subscribe(new AppCachePathCallback(webSettings));

        // The geolocation database path is only set below API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            WorkRequest geolocationRequest = WorkRequest.create(new AppDirectoryTask(1, this, "geolocation"));
            geolocationRequest.subscribeOn(AppExecutors.getInstance().background());
            AppExecutors.getInstance();
            geolocationRequest.observeOn(AppExecutors.mainThread());
            geolocationRequest.subscribe(new GeolocationPathCallback(webSettings));
        }

        WorkRequest databaseRequest = WorkRequest.create(new AppDirectoryTask(1, this, "databases"));
        databaseRequest.subscribeOn(AppExecutors.getInstance().background());
        AppExecutors.getInstance();
        databaseRequest.observeOn(AppExecutors.mainThread());
        databaseRequest.subscribe(new DatabasePathCallback(webSettings));

    }

    // Inject the night mode CSS into the page.
    public final void injectBlackCss(WebView webView) {
        // Does nothing unless night mode is on; the stylesheet comes from the black.css asset.
        if (!prefs.isNightMode()) {
            return;
        }

        try {
            final InputStream inputStream = webView.getContext().getAssets().open("black.css");
            final byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();

            // Base64 keeps quotes and newlines in the CSS from breaking the single-quoted script
            // literal; NO_WRAP keeps it on one line.
            final String encodedString = Base64.encodeToString(bytes, Base64.NO_WRAP);
            final String injection = "(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // Let the browser BASE64-decode the stylesheet.
                    "style.innerHTML = window.atob('" + encodedString + "');" +
                    "parent.appendChild(style)" +
                    "})()";
            // Runs in the current page; any failure reading the asset or loading the script is
            // only logged.
            webView.loadUrl("javascript:" + injection);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    // Configure the user-agent of the WebView.
    @SuppressLint("NewApi")
    public final void applyUserAgent(final Context context, final int userAgentChoice) {
        final WebSettings webSettings = getSettings();
        // Choices other than 1 to 4, choices 1 and 3 below API 17, and an empty custom string all leave
        // null, which makes WebView use its default agent.
        String userAgent = null;
        switch (userAgentChoice) {
            case 1:
                if (sdkVersion >= 17) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                    // Removes the "; wv" WebView marker and replaces the version token.
                    userAgent = userAgent.replace("Version/4.0", "VenusBrowser/3.2.36").replace("; wv", "");
                }
                break;
            case 2:
                // Desktop UA.
                userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.131 Safari/537.36";
                break;
            case 3:
                // Same stripping as choice 1, except the version token is removed instead of
                // replaced.
                if (sdkVersion >= 17) {
                    userAgent = WebSettings.getDefaultUserAgent(context).replace("Version/4.0 ", "")
                            .replace("; wv", "");
                }
                break;
            case 4:
                userAgent = prefs.getUserAgentDebugString();
                if (userAgent == null || userAgent.isEmpty()) {
                    userAgent = null; // Invalid or empty string.
                }
                break;
        }

        webSettings.setUserAgentString(userAgent);
        // The stored value may be null.
        prefs.setUserAgent(userAgent);
    }

    public final void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public final void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public final int getTabId() {
        return tabId;
    }


}

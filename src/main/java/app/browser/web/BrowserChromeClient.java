/*
 * Adapts WebView chrome events to whichever activity hosts the web view. The constructor checks
 * the activity's concrete type once and stores the result in hostType. It then casts the activity
 * to the matching callback interface and keeps it in one host field, leaving the other two null.
 * Every event handler branches on hostType and forwards to that field. Geolocation prompts and
 * file chooser requests are packed into a map and passed to the host's requestPermissions with
 * this client as the PermissionCallback; onPermissionResult reads the map back by the same keys.
 * When the host is the main browser activity, page title, icon and progress events also update the
 * tab's page information.
 */
package app.browser.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewPagerActivity;
import com.lorbevel.browser.activity.NewsActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.google.android.material.snackbar.Snackbar;

import app.browser.WebChromeCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;
import app.handlers.DialogClickListener;
import app.handlers.DispatchClickListener;
import permissions.PermissionCallback;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class BrowserChromeClient extends WebChromeClient implements PermissionCallback {

    private final Activity activity;
    private final BrowserTab tab;
    private final ConfiguredWebView webViewTracker;
    private WebViewCallbacks browserHost;
    private WebChromeCallbacks fullScreenHost;
    private WebChromeCallbacks webAppHost;
    public static final int DEFAULT_STATE = 0;
    // Kind of activity hosting the web view; 1 when none of the known hosts matches
    int hostType = 1;
    /**
     * These are the host kinds stored in hostType, and each value decides which of the three host
     * fields is set.
     */
    private static final int MAIN_ACTIVITY = 2;
    private static final int NEWS_WEB_APP_ACTIVITY = 3;
    private static final int FULL_SCREEN_WEB_APP = 4;

    /**
     * The first matching instanceof check wins. A tab is required for the main activity because
     * the title and progress handlers dereference it without a null check.
     */
    public BrowserChromeClient(Activity activity, ConfiguredWebView webViewTracker, BrowserTab tab) {
        Objects.requireNonNull(activity);
        if (activity instanceof FullScreenWebViewActivity) {
            hostType = FULL_SCREEN_WEB_APP;
        } else if (activity instanceof BrowserMainActivity) {
            hostType = MAIN_ACTIVITY;
        } else if (activity instanceof NewsActivity ||
                activity instanceof WebViewActivity ||
                activity instanceof WebViewPagerActivity) {
            hostType = NEWS_WEB_APP_ACTIVITY;
        }
        this.activity = activity;
        // Each cast throws ClassCastException if the activity does not implement the callback
        // interface expected for its kind.
        if (hostType == FULL_SCREEN_WEB_APP) {
            fullScreenHost = (WebChromeCallbacks) activity;
        } else if (hostType == MAIN_ACTIVITY) {
            Objects.requireNonNull(tab);
            browserHost = (WebViewCallbacks) activity;
        } else if (hostType == NEWS_WEB_APP_ACTIVITY) {
            webAppHost = (WebChromeCallbacks) activity;
        }
        this.webViewTracker = webViewTracker;
        this.tab = tab;
    }

    /**
     * getClass() throws NullPointerException when the client is null, before any intent starts.
     * The method opens the system location settings screen and then dismisses the snackbar that
     * offered it.
     */
    public static void openLocationSettings(BrowserChromeClient browserChromeClient, Snackbar snackbar) {
        browserChromeClient.getClass();
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        browserChromeClient.activity.startActivity(intent);
        snackbar.dismiss();
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted, Map map) {
        switch (requestCode) {
            // 997 is the code used by onGeolocationPermissionsShowPrompt. Even when it is granted,
            // the user is still asked in a dialog whether this origin may use location.
            case 997:
                if (granted) {
                    String origin = (String) map.get("Origin");
                    GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) map.get("CallBack");
                    Context context = activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(Html.fromHtml("<font color='#000000'>" + context.getString(R.string.location) + "</font>"));
                    Objects.requireNonNull(origin);
                    // Long origins are shortened only in the message text
                    String shownOrigin = origin;
                    // For example, a 60-character origin shows its first 50 characters plus ...,
                    // 53 in all. The listeners still receive the full origin.
                    if (origin.length() > 50) {
                        shownOrigin = origin.subSequence(0, 50) + "...";
                    }
                    builder.setMessage(Html.fromHtml("<font color='#000000'>" + new StringBuilder(shownOrigin).append(context.getString(R.string.message_location)).toString() + "</font>"));
                    // The dialog is not cancelable, so it closes only through allow or don't
                    // allow, and each of these answers the callback.
                    builder.setCancelable(false);
                    builder.setPositiveButton(Html.fromHtml("<font color='#2CA7ED'>" + context.getString(R.string.action_allow) + "</font>"), new GeoAllowListener(origin, callback));
                    builder.setNegativeButton(Html.fromHtml("<font color='#2CA7ED'>" + context.getString(R.string.action_dont_allow) + "</font>"), new GeoDenyListener(origin, callback));
                    Dialog dialog = builder.create();
                    dialog.show();
                    // Background and width are applied after show(), once the window exists.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.setDialogWidth(context, dialog);
                        return;
                    }
                    return;
                }
                return;

            // Both file chooser codes are handled alike, and onShowFileChooser uses 1005.
            case 1004:
            case 1005:
                // On denial the WebView callback still receives null, which ends the pending
                // chooser request so the page can open a chooser again.
                if (granted) {
                    ValueCallback<Uri[]> filePathCallback = (ValueCallback<Uri[]>)map.get("filePathCallback");
                    if (hostType == FULL_SCREEN_WEB_APP)
                        fullScreenHost.onFileChooser(filePathCallback);
                    else if (hostType == MAIN_ACTIVITY)
                        browserHost.onFileChooser(filePathCallback);
                    else if (hostType == NEWS_WEB_APP_ACTIVITY)
                        webAppHost.onFileChooser(filePathCallback);
                } else if (map.get("filePathCallback") != null) {
                    ((ValueCallback<Uri[]>) map.get("filePathCallback")).onReceiveValue(null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // This is the poster shown in place of a video before it plays, decoded from a platform
        // drawable.
        return BitmapFactory.decodeResource(activity.getResources(), android.R.drawable.spinner_background);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getVideoLoadingProgressView() {
        // Inflated with no parent because the WebView attaches the view itself.
        return LayoutInflater.from(activity).inflate(R.layout.video_loading_progress, null);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Only the main host reacts, by setting the tab's download listener again.
        if (hostType == MAIN_ACTIVITY)
            browserHost.setDownloadListener(tab);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        if (hostType == MAIN_ACTIVITY)
            browserHost.onCreateWindow(resultMsg);
        else if (hostType == NEWS_WEB_APP_ACTIVITY)
            webAppHost.onCreateWindow(resultMsg);
        else
            return false;
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Origin and callback travel under the keys Origin and CallBack, which onPermissionResult
        // reads for code 997.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Origin", origin);
        map.put("CallBack", callback);
        Activity activity = this.activity;
        PreferenceStore.getInstance(activity).setRestoreClosed(false);
        // This initial value is always replaced, either by the setting or by 0 when the setting
        // cannot be read.
        int mode = AppUtils.DEFAULT_MODE;
        try {
            mode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException settingsNotFoundException) {
            settingsNotFoundException.printStackTrace();
            // A missing setting is treated as location switched off.
            mode = 0;
        }
        // Location is switched off: offer to open the location settings instead
        if (mode == 0) {
            // The snackbar is given empty text and its default text view is hidden. A custom
            // layout with allow and deny buttons is inserted in front at index 0.
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            snackbarLayout.findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);
            View customView = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
            TextView allow = customView.findViewById(R.id.snackbar_allow);
            TextView deny = customView.findViewById(R.id.snackbar_deny);
            allow.setOnClickListener(new DialogClickListener(8, this, snackbar));
            deny.setOnClickListener(new DispatchClickListener(snackbar, 13));
            ViewGroup.LayoutParams layoutParams = snackbarLayout.getLayoutParams();
            // 100 dp is converted to pixels for the snackbar height, and the same params are given
            // to the custom view.
            layoutParams.height = AppUtils.dpToPx(100.0F);
            snackbarLayout.setPadding(0, 0, 0, 0);
            customView.setLayoutParams(layoutParams);
            snackbarLayout.addView(customView, 0);
            // 10000 ms replaces the LENGTH_LONG passed to make.
            snackbar.setDuration(10000);
            snackbar.show();
            return;
        }
        // With location on, the host is asked for the runtime permission with code 997 and this
        // client as the callback.
        if (hostType == FULL_SCREEN_WEB_APP)
            fullScreenHost.requestPermissions(997, this, map);
        else if (hostType == MAIN_ACTIVITY)
            browserHost.requestPermissions(997, this, map);
        else
            webAppHost.requestPermissions(997, this, map);
    }

    @Override
    public void onHideCustomView() {
        if (hostType == FULL_SCREEN_WEB_APP) {
            fullScreenHost.onCloseWindow();
        } else if (hostType == MAIN_ACTIVITY) {
            browserHost.onHideCustomView();
        } else if (hostType == NEWS_WEB_APP_ACTIVITY) {
            webAppHost.onCloseWindow();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        String[] resources = request.getResources();
        // The set removes duplicate resources before they are mapped to Android permissions.
        Set<String> desiredResources = new HashSet<>(Arrays.asList(resources));
        List<String> validPermissionsRequested;
        validPermissionsRequested = new ArrayList<>(desiredResources.size());
        if (desiredResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            validPermissionsRequested.add(Manifest.permission.CAMERA);
        }
        if (desiredResources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            validPermissionsRequested.add(Manifest.permission.RECORD_AUDIO);
        }
        // All resources are granted only when neither camera nor microphone is among them;
        // otherwise the whole request is denied. For example, a request for only VIDEO_CAPTURE
        // puts CAMERA in the list, so deny() runs.
        if (validPermissionsRequested.isEmpty()) {
            request.grant(resources);
        } else {
            request.deny();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The CSS is injected on every progress tick, before the host is told.
        webViewTracker.injectBlackCss(view);
        if (hostType == FULL_SCREEN_WEB_APP)
            fullScreenHost.onProgressChanged(newProgress);
        else if (hostType == MAIN_ACTIVITY) {
            // Progress of a tab running in the background is not passed to the main activity.
            if (tab.isShown())
                browserHost.selectTab(newProgress);
        } else if (hostType == NEWS_WEB_APP_ACTIVITY)
            webAppHost.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (hostType == FULL_SCREEN_WEB_APP) {
            fullScreenHost.onReceivedIcon(icon);
            // The full-screen host is notified and the default handling also runs.
            super.onReceivedIcon(view, icon);
        } else if (hostType == MAIN_ACTIVITY) {
            BrowserTab tab = this.tab;
            // The favicon is stored on the tab first, then the host refreshes from that tab.
            if (tab != null) {
                tab.getPageInfo().setFavicon(icon);
                browserHost.setClient(tab);
            }
            String url = view.getUrl();
            if (icon != null && url != null) {
                Uri uri = Uri.parse(url);
                // Caching needs a host in the URL, and the write runs on the IO executor, off the
                // UI thread.
                if (uri.getHost() != null) {
                    BrowserApplication.getIoExecutor().execute(new CacheIconSaver(uri, icon, (BrowserApplication) activity.getApplicationContext()));
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (hostType == FULL_SCREEN_WEB_APP)
            super.onReceivedTitle(view, title);
        else if (hostType == MAIN_ACTIVITY) {
            BrowserTab tab = this.tab;
            // A null or empty title is stored as the localized untitled string, but evaluateScript
            // still receives the raw title.
            if (title != null && !title.isEmpty())
                tab.getPageInfo().setTitle(title);
            else
                tab.getPageInfo().setTitle(activity.getString(R.string.untitled));
            browserHost.setClient(tab);
            if (view != null && view.getUrl() != null)
                browserHost.evaluateScript(title, view.getUrl());
        } else if (hostType == NEWS_WEB_APP_ACTIVITY && view != null && view.getUrl() != null)
            webAppHost.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both onShowCustomView overloads route the same way by host kind.
        if (hostType != FULL_SCREEN_WEB_APP) {
            if (hostType == MAIN_ACTIVITY) {
                browserHost.onShowCustomView(view, callback);
            } else if (hostType == NEWS_WEB_APP_ACTIVITY) {
                webAppHost.onShowCustomView(view, callback);
            }
        } else {
            fullScreenHost.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The map holds the chooser arguments until onPermissionResult, which reads back only
        // filePathCallback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fileChooserParams", fileChooserParams);
        map.put("filePathCallback", filePathCallback);
        map.put("webView", webView);
        if (hostType == FULL_SCREEN_WEB_APP)
            fullScreenHost.requestPermissions(1005, this, map);
        else if (hostType == MAIN_ACTIVITY)
            browserHost.requestPermissions(1005, this, map);
        else if (hostType == NEWS_WEB_APP_ACTIVITY)
            webAppHost.requestPermissions(1005, this, map);
        // Returning true tells the WebView the chooser is handled here and filePathCallback will
        // be answered later.
        return true;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (hostType != FULL_SCREEN_WEB_APP) {
            if (hostType == MAIN_ACTIVITY) {
                this.browserHost.onShowCustomViewWithOrientation(view, requestedOrientation, callback);
            } else if (hostType == NEWS_WEB_APP_ACTIVITY) {
                webAppHost.onShowCustomViewWithOrientation(view, requestedOrientation, callback);
            }
        } else {
            fullScreenHost.onShowCustomViewWithOrientation(view, requestedOrientation, callback);
        }
    }
}

/*
 * Shows one web page in a ConfiguredWebView set up from launch intent extras (URL, title,
 * orientation, game full-screen, private mode, video and multi-window modes), with a toolbar menu
 * to bookmark, copy, share, reload or leave. Page events come back through the WebChromeCallbacks
 * methods: progress drives the progress bar and the splash icon, titles update the toolbar and
 * queue a history save on an IO executor, and loaded URLs update the ad-block site preference.
 * onShowCustomViewWithOrientation lays full-screen video over the whole window and onCloseWindow
 * undoes it, sharing customView, customViewCallback, fullScreenContainer, videoView and
 * originalOrientation. A file-chooser request keeps the page's callback until onActivityResult
 * answers it, and leaving by back, home or the toolbar back button first prepares an interstitial
 * ad.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ads.AdManager;

import analytics.Analytics;

import app.click.TextSelectionCallback;

import com.lorbevel.browser.activity.Progressbar.AnimatedProgressBar;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.browser.data.BookmarkManager;
import app.browser.data.DownloadTracker;
import app.browser.data.HistoryManager;

import fastweb.browser.mini.R;


import java.io.File;
import java.io.IOException;
import java.util.Map;

import app.dialog.ImageLongPressMenu;

import permissions.PermissionCallback;
import permissions.PermissionHandler;
import permissions.PermissionHandler2;

import app.cache.PreferenceStore;

import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;

import app.browser.WebChromeCallbacks;

import app.browser.web.BrowserChromeClient;
import app.browser.web.BrowserWebClient;
import app.browser.web.ConfiguredWebView;
import app.browser.web.DownloadHandler;

/**
 * Activity that loads and displays a web page.
 */
public class WebViewActivity extends ThemableBrowserActivity implements WebChromeCallbacks, PermissionHandler, TextSelectionCallback {

    /**
     * One shared instance filling the parent both ways, used to add the full-screen container to
     * the decor view and the custom view to that container.
     */
    private static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    );

    HistoryManager historyManager;

    private DownloadTracker downloadTracker;
    /**
     * Read from the webview_video_fullscreens extra (default 0); a value of 1 forces landscape
     * while a custom view is shown, and any other value uses the orientation passed to
     * onShowCustomViewWithOrientation.
     */
    Integer videoFullScreenMode;

    /**
     * From the webview_title extra; shown in the toolbar at start and replaced only by
     * onReceivedTitle.
     */
    String pageTitle;
    TextView titleView;
    String iconUrl;
    FrameLayout webContainer;
    ConfiguredWebView webView;
    /**
     * When true, onCreate leaves the orientation alone and turns game full-screen off even if its
     * extra asked for it.
     */
    boolean forceOpenWebView = false;
    ImageLongPressMenu longPressMenu;
    FrameLayout backgroundContainer;
    /**
     * From the webview_title_update extra; onReceivedTitle changes the toolbar text only when this
     * is true.
     */
    boolean titleUpdateEnabled;
    /**
     * Set by onPageLoaded and read by the menu actions; it stays null until the first page load
     * reports a URL.
     */
    String currentUrl;
    PreferenceStore preferences;
    /**
     * Set to true in onCreate; onDestroy shows an ad only when it is true.
     */
    boolean isRegistered;
    /**
     * From the webview_private_mode extra; when true, titles are not saved to history and the
     * status bar uses its own dark color.
     */
    boolean privateMode;

    /**
     * Requested orientation saved before a custom view goes full-screen. onCloseWindow only
     * restores it after a view was shown, so it is non-null by then.
     */
    Integer originalOrientation;
    /**
     * From the webview_multiwindow extra (default 0) and passed to applySettings.
     */
    Integer multiWindowMode;
    ImageView adBlockIcon;

    /**
     * The page's pending file-chooser callback. At most one is kept: onFileChooser answers an
     * older one with null before storing the new one, and onActivityResult clears it after
     * answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * "file:" path of the image file made for the camera intent, used as the result when the
     * chooser returns no data URI.
     */
    private String photoPath;
    private ImageView iconImageView;
    /**
     * Non-null only while a page's custom view is shown full-screen; together with
     * customViewCallback it tells back presses and onCloseWindow whether there is anything to
     * close.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private PermissionHandler2 permissionHandler;
    /**
     * Set only when the custom view is a VideoView or has one as its focused child, so that the
     * end of playback closes the full-screen view.
     */
    private VideoView videoView;
    /**
     * From the launch_Intent extra (default 1) and passed to BrowserWebClient.
     */
    Integer launchType;
    private BookmarkManager bookmarkStore;
    /**
     * Result of the last long press on the WebView, read by handleLinkAction to choose between the
     * image and link menus.
     */
    private WebView.HitTestResult hitTestResult;
    private AnimatedProgressBar progressBar;
    String TAG = "WebViewActivity";
    /**
     * From the webview_game_full_screen extra and forced false by forceOpenWebView. When true, the
     * toolbar is hidden, a splash icon is shown, and back finishes the activity.
     */
    boolean isGameFullScreen;
    /**
     * Black container added to the decor view while a custom view is shown; null otherwise.
     */
    FrameLayout fullScreenContainer;

    public WebViewActivity() {
        new NetworkReceiver() {
            @Override
            public final void onConnectivityChanged(boolean connected) {
                String tag = WebViewActivity.this.TAG;
            }
        };
    }

    /**
     * Picks which long-press menu to show. With str present, a missing hit result gives the link
     * menu; an image or image-in-link hit passes str as the link, the hit's extra as the image URL
     * and the WebView user agent. With str null, the hit's own extra is used for both. Example: a
     * long press on an image inside a link has type SRC_IMAGE_ANCHOR_TYPE and extra "x", so
     * showImageMenu gets ("x", "x", user agent). Nothing is shown when there is no WebView or no
     * URL at all.
     */
    static void handleLinkAction(WebViewActivity webViewActivity, String str) {
        if (webViewActivity.webView != null) {
            if (str != null) {
                if (webViewActivity.hitTestResult == null) {
                    webViewActivity.longPressMenu.showLinkMenu(webViewActivity, str);
                } else if (webViewActivity.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || webViewActivity.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String extra2 = webViewActivity.hitTestResult.getExtra();
                    ImageLongPressMenu imageLongPressMenu2 = webViewActivity.longPressMenu;
                    String userAgentString2 = webViewActivity.webView != null ? webViewActivity.webView.getSettings().getUserAgentString() : "";
                    imageLongPressMenu2.showImageMenu(webViewActivity, str, extra2, userAgentString2);
                } else {
                    webViewActivity.longPressMenu.showLinkMenu(webViewActivity, str);
                }
            } else if (webViewActivity.hitTestResult != null && webViewActivity.hitTestResult.getExtra() != null) {
                String extra = webViewActivity.hitTestResult.getExtra();
                if (webViewActivity.hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || webViewActivity.hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    ImageLongPressMenu imageLongPressMenu = webViewActivity.longPressMenu;
                    String userAgentString = webViewActivity.webView != null ? webViewActivity.webView.getSettings().getUserAgentString() : "";
                    imageLongPressMenu.showImageMenu(webViewActivity, extra, extra, userAgentString);
                } else {
                    webViewActivity.longPressMenu.showLinkMenu(webViewActivity, extra);
                }
            }
        }
    }

    /**
     * z enters full-screen and z2 picks immersive mode on entry. On exit the status bar is
     * re-styled from the night-mode bits of uiMode and privateMode, much as setStatusBarMode does.
     * Unlike setStatusBarMode, the light-status flag here replaces the other decor flags instead
     * of being added to them.
     */
    private void setFullScreenMode(boolean z, boolean z2) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (z) {
            if (z2) {
                // Sticky immersive hides both the status and navigation bars and hides them again
                // after a swipe reveals them; the LAYOUT flags lay content out as if the bars were
                // absent, so it does not shift when they appear.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            // Passing FLAG_FULLSCREEN as both value and mask changes that flag only.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        // An undefined night mode matches neither, so the window keeps its fullscreen flag.
        int i = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (i != Configuration.UI_MODE_NIGHT_NO) {
            if (i == Configuration.UI_MODE_NIGHT_YES) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            }
        } else if (privateMode) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Setting a status bar color and visibility flags is done only on API 23 and up; below
            // that the window just gets a fixed color value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(Color.parseColor("#353639"));
                return;
            }
            getWindow().setStatusBarColor(-3355444);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices fall back to a
            // fixed color with the default flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(-1);
                return;
            }
            getWindow().setStatusBarColor(-3355444);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Only prepares an interstitial ad through AdManager with the given context; the toolbar back
     * button calls it before finishing.
     */
    static void clearWebData(WebViewActivity webViewActivity, Context context) {
        AdManager.ensureInstance();
        AdManager.initInterstitial(context);
    }

    /**
     * The bar shows while progress is below 100 and hides at 100. Each call also posts its own
     * check that runs 3 seconds later and hides the splash background and icon if that call's
     * progress was at least 60. Example: calls with 10, 60 and 100 post three checks; the 10 check
     * does nothing, and the other two hide the splash.
     */
    @Override
    public void onProgressChanged(int i) {
        this.progressBar.setProgress(i);
        if (i < 100) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        final int i2 = i;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (i2 >= 60) {
                    String tag = WebViewActivity.this.TAG;
                    WebViewActivity.this.backgroundContainer.setVisibility(View.GONE);
                    WebViewActivity.this.iconImageView.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    /**
     * Uses the orientation in effect now as the target, so without videoFullScreenMode 1 the
     * screen orientation does not change.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback2) {
        originalOrientation = Integer.valueOf(getRequestedOrientation());
        onShowCustomViewWithOrientation(view, originalOrientation.intValue(), customViewCallback2);
    }

    /**
     * A null view, or a second view while one is already shown, is rejected by telling its
     * callback at once that it is hidden, so the page does not wait for a view that never appears.
     */
    @Override
    public void onShowCustomViewWithOrientation(View view, int i, WebChromeClient.CustomViewCallback customViewCallback2) {
        if (view == null || this.customView != null) {
            if (customViewCallback2 != null) {
                try {
                    customViewCallback2.onCustomViewHidden();
                } catch (Exception unused) {
                }
            }
        } else {
            try {
                view.setKeepScreenOn(true);
            } catch (SecurityException unused2) {
            }
            this.originalOrientation = Integer.valueOf(getRequestedOrientation());
            this.customViewCallback = customViewCallback2;
            this.customView = view;
            // The container goes onto the decor view, not into webContainer, so it also covers the
            // toolbar and the rest of the window.
            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
            this.fullScreenContainer = new FrameLayout(this);
            this.fullScreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            // Completion listeners are attached only when a VideoView can be found, either as the
            // view itself or as its focused child; other custom views stay until back is pressed.
            if (view instanceof FrameLayout) {
                FrameLayout frameLayout2 = (FrameLayout) view;
                if (frameLayout2.getFocusedChild() instanceof VideoView) {
                    this.videoView = (VideoView) frameLayout2.getFocusedChild();
                    this.videoView.setOnErrorListener(new VideoCompletionListener());
                    this.videoView.setOnCompletionListener(new VideoCompletionListener());
                }
            } else if (view instanceof VideoView) {
                this.videoView = (VideoView) view;
                this.videoView.setOnErrorListener(new VideoCompletionListener());
                this.videoView.setOnCompletionListener(new VideoCompletionListener());
            }
            // The container is attached to the window before the custom view is put into it; both
            // use the shared full-size layout params.
            frameLayout.addView(this.fullScreenContainer, fullScreenLayoutParams);
            this.fullScreenContainer.addView(this.customView, fullScreenLayoutParams);
            frameLayout.requestLayout();
            setFullScreenMode(true, true);
            // The WebView is hidden while the custom view covers it and made visible again in
            // onCloseWindow.
            if (this.webView != null) {
                this.webView.setVisibility(View.INVISIBLE);
            }
            if (this.videoFullScreenMode.intValue() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(i);
            }
        }
    }

    /**
     * Closes the full-screen custom view by reversing onShowCustomViewWithOrientation. When no
     * view is shown, any leftover callback is only told the view is hidden and then cleared.
     * Clearing customViewCallback at the end makes a second call take the early branch and do
     * nothing.
     */
    @Override
    public void onCloseWindow() {
        if (this.customView == null || this.customViewCallback == null) {
            if (this.customViewCallback != null) {
                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Exception unused) {
                }
                this.customViewCallback = null;
            }
            return;
        }
        this.webView.setVisibility(View.VISIBLE);
        try {
            this.customView.setKeepScreenOn(false);
        } catch (SecurityException unused2) {
        }
        // Leaving full-screen follows the hide-status preference; with false as the second
        // argument, the immersive path is not used.
        setFullScreenMode(this.preferences.isHideStatus(), false);
        if (this.fullScreenContainer != null) {
            ViewGroup viewGroup = (ViewGroup) this.fullScreenContainer.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.fullScreenContainer);
            }
            this.fullScreenContainer.removeAllViews();
        }
        this.fullScreenContainer = null;
        this.customView = null;
        // Playback is stopped and the listeners detached so a late completion event from this
        // VideoView cannot call onCloseWindow again.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
            this.videoView.setOnErrorListener(null);
            this.videoView.setOnCompletionListener(null);
            this.videoView = null;
        }
        if (this.customViewCallback != null) {
            try {
                this.customViewCallback.onCustomViewHidden();
            } catch (Exception unused3) {
            }
        }
        this.customViewCallback = null;
        setRequestedOrientation(this.originalOrientation);
    }

    /**
     * Gives a new ConfiguredWebView to the requesting page through the WebViewTransport carried in
     * message.obj; sending the message lets the WebView connect the new window to it.
     */
    @Override
    public void onCreateWindow(Message message) {
        if (message != null) {
            ConfiguredWebView configuredWebView = new ConfiguredWebView(this, 0);
            ((WebView.WebViewTransport) message.obj).setWebView(configuredWebView);
            message.sendToTarget();
        }
    }

    /**
     * Builds a chooser with "any openable file" as its main choice and camera, sound recorder and
     * video recorder as extra choices. The request code 1 matches the check in onActivityResult.
     */
    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback) {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = callback;
        Intent cameraIntent = null;
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // When a camera app exists, the photo is written to a new file exposed through a
        // FileProvider URI with authority package name plus ".provider". If the file can't be
        // created, cameraIntent stays null and the chooser offers only content picking.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
            } catch (IOException unused) {
            }
            if (photoFile != null) {
                this.photoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
                cameraIntent = takePictureIntent;
            }
        } else {
            cameraIntent = takePictureIntent;
        }
        Intent soundIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        Intent videoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");
        // The three extra intents are offered only together with a usable camera intent; otherwise
        // the array is empty.
        Intent[] initialIntents = cameraIntent != null ? new Intent[]{cameraIntent, soundIntent, videoIntent} : new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra("android.intent.extra.INTENT", contentIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Answers only request code 1 while a callback is pending. A result intent's data URI comes
     * first, then the camera photo path. Example: after taking a photo the camera returns no data
     * intent, so the page gets [file:<photo path>]. The callback is then cleared so it is answered
     * exactly once.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Uri[] uriArr;
        if (i != 1 || this.filePathCallback == null) {
            return;
        }
        // On cancel the page gets null, meaning no file was chosen.
        if (i2 != Activity.RESULT_OK) {
            uriArr = null;
        } else if (intent == null) {
            String str = this.photoPath;
            uriArr = str != null ? new Uri[]{Uri.parse(str)} : null;
        } else {
            String dataString = intent.getDataString();
            uriArr = dataString != null ? new Uri[]{Uri.parse(dataString)}
                    : this.photoPath != null ? new Uri[]{Uri.parse(this.photoPath)} : null;
        }
        this.filePathCallback.onReceiveValue(uriArr);
        this.filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        if (this.isGameFullScreen) {
            finish();
        }
        // Back closes the full-screen view, or steps through page history. With no history, back
        // prepares an interstitial and leaves.
        if (this.webView != null && (this.webView.canGoBack() || this.customView != null || this.customViewCallback != null)) {
            // While a custom view is shown, back closes it instead of moving through page history.
            if (this.customView == null && this.customViewCallback == null) {
                this.webView.goBack();
            } else {
                onCloseWindow();
            }
            return;
        }
        Context applicationContext = getApplicationContext();
        AdManager.ensureInstance();
        AdManager.initInterstitial(applicationContext);
        super.onBackPressed();
    }

    /**
     * Re-applies the status bar colors from the resources' current uiMode before the superclass
     * handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        setStatusBarMode();
        super.onConfigurationChanged(configuration);
    }

    /**
     * Sets up the whole screen in order: views and preferences, intent extras, orientation,
     * toolbar theming, managers, the WebView with its clients and settings, the initial URL, the
     * long-press handler, then either the game full-screen splash or the normal toolbar layout.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.web_view);
        this.webContainer = findViewById(R.id.webview);
        this.progressBar = findViewById(R.id.progress_view);
        this.backgroundContainer = findViewById(R.id.backgroundContainer);
        this.iconImageView = findViewById(R.id.icon_imageview);
        this.preferences = PreferenceStore.getInstance(this);
        this.adBlockIcon = findViewById(R.id.ad_block_icon);
        Analytics.init(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.isGameFullScreen = getIntent().getBooleanExtra("webview_game_full_screen", false);
        // Defaults when extras are missing: launch type 1, video full-screen mode 0, multi-window
        // mode 0, and portrait mode 1, which means portrait.
        this.launchType = Integer.valueOf(getIntent().getIntExtra("launch_Intent", 1));
        this.videoFullScreenMode = Integer.valueOf(getIntent().getIntExtra("webview_video_fullscreens", 0));
        this.multiWindowMode = Integer.valueOf(getIntent().getIntExtra("webview_multiwindow", 0));
        int intExtra = getIntent().getIntExtra("webview_game_portrait_mode", 1);
        this.pageTitle = getIntent().getStringExtra("webview_title");
        this.iconUrl = getIntent().getStringExtra("webview_game_icon_url");
        this.forceOpenWebView = getIntent().getBooleanExtra("webview_force_open_webview", false);
        int i = AppUtils.DEFAULT_MODE;
        if (this.pageTitle != null) {
            // Title-cases the words of a copy of the title; the copy is not used afterwards.
            StringBuilder sb = new StringBuilder(this.pageTitle);
            int length = sb.length();
            boolean wordStart = true;
            for (int i3 = 0; i3 < length; i3++) {
                char charAt = sb.charAt(i3);
                if (wordStart) {
                    if (!Character.isWhitespace(charAt)) {
                        sb.setCharAt(i3, Character.toTitleCase(charAt));
                        wordStart = false;
                    }
                } else if (Character.isWhitespace(charAt)) {
                    wordStart = true;
                } else {
                    sb.setCharAt(i3, Character.toLowerCase(charAt));
                }
            }
        }
        // Only an explicit portrait value of 1 gives portrait; any other value gives landscape.
        if (!this.forceOpenWebView) {
            if (intExtra == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            this.isGameFullScreen = false;
        }

        toolbar.findViewById(R.id.webview_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.clearWebData(WebViewActivity.this, WebViewActivity.this.getApplicationContext());
                WebViewActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        this.titleView = toolbar.findViewById(R.id.webview_title);
        ImageView imageView = findViewById(R.id.more_back_button);
        this.titleView.setText(this.pageTitle);
        // Night mode comes from the stored preference here, while the status bar colors follow the
        // system uiMode.
        if (this.preferences.isNightMode()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.night_mode_color));
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.vmax_dark_gray), PorterDuff.Mode.SRC_ATOP);
            this.titleView.setTextColor(getResources().getColor(R.color.white));
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            this.titleView.setTextColor(getResources().getColor(R.color.black));
            toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_ATOP);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }
        this.historyManager = HistoryManager.getInstance(getApplicationContext());
        this.downloadTracker = DownloadTracker.getInstance(this);
        // DownloadTracker is a shared instance, so this activity registers itself as the listener
        // here and again in onResume.
        this.downloadTracker.setCompletionListener(this);
        this.webView = new ConfiguredWebView(this, 0);
        this.longPressMenu = new ImageLongPressMenu();
        this.webView.requestFocus();
        this.bookmarkStore = BookmarkManager.getInstance(getApplicationContext());
        // BrowserWebClient gets launchType, and BrowserChromeClient reports progress, titles and
        // custom views back through the WebChromeCallbacks methods of this activity.
        this.webView.setWebViewClient(new BrowserWebClient(this, this.webView, this.launchType));
        this.webView.setWebChromeClient(new BrowserChromeClient(this, this.webView, null));
        this.webContainer.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.webView.applyStorageSettings();
        this.webView.applySettings(this, this.multiWindowMode);
        // These two settings come after applySettings, so they win over anything applySettings set
        // for them.
        this.webView.getSettings().setSupportMultipleWindows(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setDownloadListener(new DownloadHandler(this));
        String stringExtra = getIntent().getStringExtra("webview_url");
        if (stringExtra == null) {
            stringExtra = "";
        }
        String str5 = "webview_title";
        getIntent().getStringExtra(str5);
        if (!stringExtra.isEmpty() && !stringExtra.startsWith("http://") && !stringExtra.startsWith("https://")) {
            stringExtra = "http://" + stringExtra;
        }
        WebView webView2 = this.webView;
        if (stringExtra.isEmpty()) {
            stringExtra = "http://www.google.com/";
        }
        webView2.loadUrl(stringExtra);
        this.webView.setLongClickable(true);
        // Returns true only when the hit has an extra, so long presses on plain text are left to
        // the WebView's own handling.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebViewActivity.this.hitTestResult = WebViewActivity.this.webView.getHitTestResult();
                WebViewActivity.handleLinkAction(WebViewActivity.this, WebViewActivity.this.hitTestResult.getExtra());
                if (WebViewActivity.this.hitTestResult.getExtra() != null) {
                    return true;
                }
                return false;
            }
        });
        this.titleUpdateEnabled = getIntent().getBooleanExtra("webview_title_update", false);
        // privateMode must be read before setStatusBarMode, which picks its colors from it.
        this.privateMode = getIntent().getBooleanExtra("webview_private_mode", false);
        getIntent().getIntExtra("webview_swipe_refresh", 0);
        this.isRegistered = true;
        this.adBlockIcon.setOnClickListener(new EmptyClickListener());
        setStatusBarMode();
        // Game mode shows a black splash with the icon from iconUrl loaded by Glide, turns zoom
        // off, and returns early so the normal-layout steps below don't undo it. onProgressChanged
        // later hides the splash.
        if (this.isGameFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            toolbar.setVisibility(View.GONE);
            this.backgroundContainer.setBackgroundColor(getResources().getColor(R.color.black));
            ((RequestBuilder) Glide.with(this).load(this.iconUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(this.iconImageView);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setBuiltInZoomControls(false);
            return;
        }
        // Normal mode shows the toolbar, hides the splash at once and enables zoom controls.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar.setVisibility(View.VISIBLE);
        this.backgroundContainer.setVisibility(View.GONE);
        this.iconImageView.setVisibility(View.GONE);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        if (this.preferences.isNightMode()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option_night);
        } else {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the ad first, then tears the WebView down: it is removed from its parent before
     * destroy, and the field is set to null so later callbacks that check it skip their work.
     */
    @Override
    protected void onDestroy() {
        if (this.isRegistered) {
            AdManager.ensureInstance();
            AdManager.showAd(this);
        }

        if (this.webView != null) {
            ViewGroup viewGroup = (ViewGroup) this.webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.clearHistory();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    /**
     * currentUrl is refreshed from the WebView only when it is already non-null, so before
     * onPageLoaded has run, the bookmark, copy and share actions do nothing. They also skip URLs
     * that BrowserUtils reports as local or special.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (this.currentUrl != null) {
            this.currentUrl = this.webView.getUrl();
        }
        switch (menuItem.getItemId()) {
            case R.id.action_bookmark:
                // A page already bookmarked shows a longer toast and returns true at once without
                // calling the superclass.
                if (this.currentUrl == null || !this.bookmarkStore.containsUrl(this.currentUrl)) {
                    String str = this.currentUrl;
                    if (str != null && !BrowserUtils.isLocalOrSpecialUrl(str)) {
                        String title = this.webView.getTitle();
                        String str2 = this.currentUrl;
                        BookMarkBean bookMarkBean = this.bookmarkStore.containsUrl(str2) ? null : new BookMarkBean(str2, title);
                        if (bookMarkBean != null) {
                            this.bookmarkStore.addBookmark(bookMarkBean);
                        }
                        Toast.makeText(this, getResources().getString(R.string.bookmark_added), Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.page_already_bookmarked), Toast.LENGTH_LONG).show();
                    return true;
                }
                break;
            case R.id.action_copyurl:
                String str3 = this.currentUrl;
                if (str3 != null && !BrowserUtils.isLocalOrSpecialUrl(str3)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData newPlainText = ClipData.newPlainText("label", this.currentUrl);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(newPlainText);
                    }
                    Toast.makeText(this, getResources().getString(R.string.link_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_home:
                Context applicationContext = getApplicationContext();
                AdManager.ensureInstance();
                AdManager.initInterstitial(applicationContext);
                finish();
                break;
            case R.id.action_refresh:
                this.webView.reload();
                break;
            // Shares the URL as plain text, with the launch title from the intent, not the current
            // page title, as the subject.
            case R.id.action_shareurl:
                String str4 = this.currentUrl;
                if (str4 != null && !BrowserUtils.isLocalOrSpecialUrl(str4)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", getIntent().getStringExtra("webview_title"));
                    intent.putExtra("android.intent.extra.TEXT", this.currentUrl);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.dialog_title_share)));
                    break;
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.getId();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_adBlock);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (this.permissionHandler != null) {
            this.permissionHandler.onRequestPermissionsResult(i, strArr, iArr);
        }
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    /**
     * resumeTimers affects the JavaScript timers of all WebViews in the process, not only this
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.downloadTracker.setCompletionListener(this);
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.getId();
            synchronized (this) {
                if (this.webView != null) {
                    this.webView.resumeTimers();
                }
            }
        }
    }

    /**
     * Replays the scale-in animation on the game icon container on every start, including a return
     * from the background.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
        findViewById(R.id.game_icon_container).startAnimation(loadAnimation);
    }

    @Override
    public void onReceivedIcon(Bitmap bitmap) {
    }

    /**
     * The toolbar takes the new title only when updates are enabled and the title is non-empty and
     * has no ".com", so a title such as "example.com - Home" is ignored. Outside private mode, a
     * history save is queued with the previous history entry's URL (null on the first entry), the
     * current URL and the title, skipping local or special URLs.
     */
    @Override
    public void onReceivedTitle(WebView webView2, String str) {
        if (this.titleUpdateEnabled && str != null && !str.isEmpty() && !str.contains(".com")) {
            this.titleView.setText(str);
        }

        if (webView2 != null && webView2.getUrl() != null && str != null && !this.privateMode) {
            WebBackForwardList copyBackForwardList = this.webView.copyBackForwardList();
            String url = copyBackForwardList.getCurrentIndex() > 0 ? copyBackForwardList.getItemAtIndex(copyBackForwardList.getCurrentIndex() - 1).getUrl() : null;
            String url2 = webView2.getUrl();
            if (!BrowserUtils.isLocalOrSpecialUrl(url2)) {
                BrowserApplication.getIoExecutor().execute(new SafeSaveTask(this, url, url2, str));
            }
        }
    }

    @Override
    public void onPageLoaded(String str) {
        this.currentUrl = str;

        invalidateOptionsMenu();
        // A null URL resets the ad-block count and site, but only when preferences exist.
        if (str == null) {
            PreferenceStore preferenceStore = this.preferences;
            if (preferenceStore != null) {
                preferenceStore.setAdBlockInCurrentPage(0);
                this.preferences.setAdBlockSite("");
            }
        } else {
            String replaceFirst = str.replaceFirst("http://", "").replaceFirst("https://", "");
            this.preferences.setAdBlockSite(AppUtils.extractHost(replaceFirst));
        }
    }

    /**
     * Picks status bar colors from the system night-mode bits and privateMode without touching
     * FLAG_FULLSCREEN. In day mode the light-status flag is added to the current decor flags. An
     * undefined night mode changes nothing.
     */
    public void setStatusBarMode() {
        int i = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (i == Configuration.UI_MODE_NIGHT_NO) {
            if (this.privateMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    getWindow().setStatusBarColor(Color.parseColor("#353639"));
                } else {
                    getWindow().setStatusBarColor(-3355444);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | getWindow().getDecorView().getSystemUiVisibility());
                getWindow().setStatusBarColor(-1);
            } else {
                getWindow().setStatusBarColor(-3355444);
            }
        } else if (i == Configuration.UI_MODE_NIGHT_YES) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Shows the message as the toolbar title and then loads the same string as a URL.
     */
    @Override
    public void onConsoleMessage(String str) {
        if (this.webView != null) {
            this.titleView.setText(str);
            this.webView.loadUrl(str);
        }
    }

    @Override
    public void OnPermissionResult(int i, boolean z, PermissionCallback permissionCallback, Map<String, Object> map) {
        // Only request codes 997, 998 and 1005 are passed on to the callback; results for any
        // other code are dropped.
        if (i == 997 || i == 998 || i == 1005) {
            permissionCallback.onPermissionResult(i, z, map);
        }
    }

    @Override
    public void onHideWindow() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTextSelected(String str) {
        // Shows the download-complete snackbar over the content root, passing the selected string
        // for all three of its text arguments.
        AppUtils.showDownloadCompleteSnackbar((ViewGroup) findViewById(android.R.id.content), this, getString(R.string.download_competed), str, str, str);
    }

    @Override
    public void requestPermissions(int i, PermissionCallback permissionCallback, Map<String, Object> map) {
        // Keeps the new PermissionHandler2 so onRequestPermissionsResult can pass results to it; a
        // later request replaces it.
        this.permissionHandler = new PermissionHandler2(this, i, permissionCallback, map);
    }

    /**
     * Ends full-screen video on completion by calling onCloseWindow. onError returns false, so the
     * VideoView's default error handling is not replaced.
     */
    private final class VideoCompletionListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            WebViewActivity.this.onCloseWindow();
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
            return false;
        }
    }
}

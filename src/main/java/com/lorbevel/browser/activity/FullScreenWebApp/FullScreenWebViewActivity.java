/*
 * Shows one web page full-screen in a ConfiguredWebView, loading either the inline HTML or the URL
 * passed in the intent extras, with a draggable floating button that opens a three-row action
 * menu. As the browser's chrome callback it shows load progress, puts page-requested custom views
 * (usually video) over the whole window, runs a file chooser that can also take a photo, and hands
 * permission results to a PermissionHandler2. The custom-view fields (view, callback, container,
 * VideoView, saved orientation) are filled together in onShowCustomViewWithOrientation and cleared
 * in onCloseWindow. fileChooserCallback stays pending from onFileChooser until onActivityResult
 * with request code 1. The back key first closes a custom view, then goes back in web history, and
 * then, when closeAdEnabled is 1, needs a second press before the activity finishes.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import analytics.Analytics;

import app.browser.WebChromeCallbacks;
import fastweb.browser.mini.R;
import app.handlers.DispatchClickListener;
import permissions.PermissionCallback;
import permissions.PermissionHandler;
import permissions.PermissionHandler2;
import app.cache.PreferenceStore;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.browser.web.BrowserChromeClient;
import app.browser.web.BrowserWebClient;
import app.browser.web.ConfiguredWebView;
import app.browser.web.DownloadHandler;

public class FullScreenWebViewActivity extends ThemableBrowserActivity implements WebChromeCallbacks, PermissionHandler, View.OnTouchListener, View.OnClickListener {

    /**
     * One params instance sized MATCH_PARENT both ways, used for the custom-view container and for
     * the view placed inside it.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static final int DEFAULT_TAB_ID = 0;
    LinearLayout fabLayoutSecond, fabLayoutThird;
    RelativeLayout fabContainer;
    /**
     * Set by the first back press or close action while closeAdEnabled is 1, so the next one
     * finishes the activity; back and close share this flag.
     */
    boolean backPressedOnce = false;
    /**
     * All are read from intent extras in onCreate. A non-empty htmlData is loaded instead of url.
     * url is never updated from later navigation.
     */
    String title, url, htmlData, imageUrl, themeColor;
    PreferenceStore appSettings;
    ConfiguredWebView webView;
    FloatingActionButton appFab, downloadFab, secondaryFab, bbDownloadFab;
    ImageView iconView;
    FrameLayout iconContainer, backgroundView, webContainer;
    private ProgressBar progressBar;
    /**
     * The orientation requested before a custom view was shown; onCloseWindow restores it.
     */
    private int savedOrientation;
    private View customView;
    /**
     * Non-null while the page's custom view is shown; onCloseWindow uses it to tell the WebView
     * the view was hidden, then clears it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    /**
     * Pending file-chooser callback. Each one is answered exactly once, either in onActivityResult
     * or with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private PermissionHandler2 permissionRequest;
    /**
     * Taken from the saved-state bundle key "tabId" and passed to the ConfiguredWebView. The
     * WebAppActivityN subclasses force it to their own number.
     */
    private int tabId = 0;
    private VideoView videoView;
    /**
     * "file:" plus the absolute path of the temp image handed to the camera. onActivityResult uses
     * it when the result carries no data URI.
     */
    private String cameraImagePath;
    private float touchStartRawX;
    private float touchStartRawY;
    /**
     * The offset from the finger's raw screen point to the view's position, taken on ACTION_DOWN.
     * Adding it to later raw points keeps the grabbed spot under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    LinearLayout fabLayoutFirst;
    /**
     * Flags read from the extras, where 1 means enabled. closeAdEnabled needs a second back or
     * close press. orientationMode 1 lets the screen rotate, otherwise it is locked to portrait.
     * videoFullscreenMode 1 forces custom views into landscape.
     */
    Integer closeAdEnabled = 0, orientationMode = 0, videoFullscreenMode = 0;
    public FullScreenWebViewActivity() {
    }

    /**
     * Opens the menu: the container grows to hold the rows, which slide out from the button to
     * their places above it, and the backdrop shows behind it (a tap on it closes the menu).
     */
    private void animateFabMenuOpen() {
        // When closed, the container is one button wide and tall (see animateFabMenuClosed), so it
        // has to wrap its content before the rows can show.
        ViewGroup.LayoutParams layoutParams = fabContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        fabContainer.setLayoutParams(layoutParams);
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setBackgroundColor(0x99000000);
        // Paired with the -180 in animateFabMenuClosed, so the button's rotation returns to where
        // it started after each open and close.
        appFab.animate().rotationBy(180);
        int step = getResources().getDimensionPixelSize(R.dimen.webactivity_fab_height);
        LinearLayout[] rows = {fabLayoutFirst, fabLayoutSecond, fabLayoutThird};
        for (int i = 0; i < rows.length; i++) {
            rows[i].setVisibility(View.VISIBLE);
            // Each row starts lower than the one before it by one button height and then animates
            // up to its own place. With a 100 px step, rows start at 100, 200 and 300 px down.
            rows[i].setTranslationY(step * (i + 1));
            // Clears the hide-on-end listener that animateFabMenuClosed leaves on row two's reused
            // animator. Without this, the opening slide would end by hiding all the rows again.
            rows[i].animate().setListener(null).translationY(0);
        }
    }

    /**
     * The backdrop hides at once, but the rows are only hidden and the container shrunk back to
     * one button size once the second row's slide ends.
     */
    private void animateFabMenuClosed() {
        backgroundView.setVisibility(View.GONE);
        // The backdrop colour goes back to white while hidden. animateFabMenuOpen sets the dark
        // overlay colour again each time it opens.
        backgroundView.setBackgroundColor(getResources().getColor(R.color.white));
        appFab.animate().rotationBy(-180);
        fabLayoutThird.animate().translationY(0);
        fabLayoutFirst.animate().translationY(0);
        // Only row two carries the end listener, and it hides all three rows and shrinks the
        // container.
        fabLayoutSecond.animate().translationY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fabLayoutFirst.setVisibility(View.GONE);
                        fabLayoutSecond.setVisibility(View.GONE);
                        fabLayoutThird.setVisibility(View.GONE);
                        if (fabLayoutFirst.getVisibility() == View.GONE) {
                            // Shrink the FAB container back
                            ViewGroup.LayoutParams layoutParams = fabContainer.getLayoutParams();
                            // The container becomes a square one button-height across, which is
                            // also the size onTouch clamps against when dragging.
                            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.webactivity_fab_height);
                            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.webactivity_fab_height);
                            fabContainer.setLayoutParams(layoutParams);
                        }
                    }
                });
    }

    /**
     * fullScreen with immersive hides the status and navigation bars in sticky immersive mode.
     * fullScreen without immersive clears the system UI flags but still sets FLAG_FULLSCREEN.
     * false clears both. The custom view is shown with (true, true) and closed with (isHideStatus
     * preference, false).
     */
    private void setFullScreenMode(boolean fullScreen, boolean immersive) {
        Window window = getWindow();
        View decor = window.getDecorView();

        if (fullScreen) {
            if (immersive) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public final void onProgressChanged(final int progress) {
        progressBar.setProgress(progress);
        // The bar stays visible until progress reaches 100, then turns INVISIBLE, so it keeps its
        // layout space.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        Handler handler = new Handler();
        // Every progress update posts its own HideBarsTask with that progress value, to run 2000
        // ms later on this thread's looper.
        handler.postDelayed(new HideBarsTask(this, progress), 2000);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        int requestedOrientation = getRequestedOrientation();
        // Saved before delegating. onShowCustomViewWithOrientation saves the same value again and
        // then may change the orientation.
        savedOrientation = requestedOrientation;

        onShowCustomViewWithOrientation(view, requestedOrientation, callback);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1, the one onFileChooser uses, is handled, and only while a callback
        // is waiting.
        if ((requestCode != 1) || (FullScreenWebViewActivity.this.fileChooserCallback == null)) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // A camera capture that wrote to the EXTRA_OUTPUT file may return no intent, or one
            // without a data URI. In both cases the temp file path prepared in onFileChooser is
            // sent instead.
            if (intent == null) {
                // If there is not data, then we may have taken a photo
                if (this.cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(this.cameraImagePath)};
                }
            } else {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (this.cameraImagePath != null) {
                    results = new Uri[]{Uri.parse(this.cameraImagePath)};
                }
            }
        }
        // Any result other than RESULT_OK sends null. The callback is cleared so the next chooser
        // starts clean.
        this.fileChooserCallback.onReceiveValue(results);
        this.fileChooserCallback = null;
    }

    @Override
    public final void onBackPressed() {
        if (webView != null) {
            // While a custom view is showing, back closes it instead of navigating.
            if (customView != null || this.customViewCallback != null) {
                onCloseWindow();
                return;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }

        }
        // With closeAdEnabled 1, the first back press at the root of the history is used up here
        // and only the second one finishes. For example, three presses with a one-step history go
        // back a page, get swallowed, and then finish.
        if (closeAdEnabled == 1) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                return;
            }

        }

        super.onBackPressed();
    }

    @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        if (inState != null) {
            // The WebAppActivityN subclasses always pass a bundle with their own "tabId", so this
            // branch is taken for them.
            this.tabId = inState.getInt("tabId");
        } else {
            this.tabId = 0;
        }

        Intent in = getIntent();
        this.appSettings = PreferenceStore.getInstance(this);
        Bundle bundle = in.getExtras();

        if (bundle != null) {
            this.url = (String) bundle.get("webview_url");
            this.title = (String) bundle.get("webview_title");
            this.htmlData = bundle.getString("webview_data");
            this.imageUrl = bundle.getString("webview_imageurl");
            this.themeColor = bundle.getString("webview_bg_color");
            bundle.getInt("show_interstitialad_start", 0);
            closeAdEnabled = bundle.getInt("show_interstitialad_close", 0);
            orientationMode = bundle.getInt("webview_orientation", 0);
            bundle.getInt("webview_multi_media", 0);
            videoFullscreenMode = bundle.getInt("webview_video_fullscreens", 0);
            bundle.getInt("webview_swipe_refresh", 0);


        }
        setContentView(R.layout.activity_webview);
        Analytics.track(FullScreenWebViewActivity.this);

        this.webContainer = findViewById(R.id.full_screen_web);

        this.progressBar = findViewById(R.id.progress_view);
        this.progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_blue_progress_bar));
        this.backgroundView = findViewById(R.id.backGrnd);
        this.iconView = findViewById(R.id.icon_url);
        this.iconContainer = findViewById(R.id.icon_container);

        // Created with the tab id before any clients or settings are applied, and added to
        // webContainer further down.
        this.webView = new ConfiguredWebView(this, this.tabId);
        this.fabContainer = findViewById(R.id.fab_relative);
        this.fabLayoutFirst = findViewById(R.id.fabLayout1);
        this.fabLayoutSecond = findViewById(R.id.fabLayout2);
        this.fabLayoutThird = findViewById(R.id.fabLayout3);
        this.appFab = findViewById(R.id.app_fab);
        this.downloadFab = findViewById(R.id.fab1);
        this.secondaryFab = findViewById(R.id.fab2);
        this.bbDownloadFab = findViewById(R.id.fab3);

        // The container and the button both get touch and click listeners. onTouch turns a short
        // tap into performClick, and onClick toggles the menu.
        fabContainer.setOnTouchListener(this);
        fabContainer.setOnClickListener(this);
        appFab.setOnTouchListener(this);
        appFab.setOnClickListener(this);
        fabContainer.setVisibility(View.INVISIBLE);
        downloadFab.setOnClickListener(new DownloadClickHandler(this, 2));
        secondaryFab.setOnClickListener(new DispatchClickListener(this, 2));
        bbDownloadFab.setOnClickListener(new ActionClickListener(this,3));

        // Any value other than 1, including the default 0, locks the screen to portrait.
        if (this.orientationMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The colour string must be in a form Color.parseColor accepts, or it throws
        // IllegalArgumentException. Null or empty leaves the default background.
        if (!(themeColor == null || themeColor.isEmpty())) {
            iconContainer.setBackgroundColor(Color.parseColor(this.themeColor));
        }

        Glide.with(this.getApplicationContext()).load(this.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(iconView);

        webView.requestFocus();
        // The clients, storage settings and download listener are all installed before the first
        // load below, so that load already goes through them.
        webView.setWebViewClient(new BrowserWebClient(this, webView, 1));
        webView.setWebChromeClient(new BrowserChromeClient(this, webView, null));

        // Add the webview to a FrameLayout
        this.webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The title only, with no icon; onReceivedIcon replaces this once the page icon arrives.
        setTaskDescription(new ActivityManager.TaskDescription(this.title, null, 0));
        webView.applyStorageSettings();
        webView.applySettings(this, 0);
        webView.setDownloadListener(new DownloadHandler(this));
        webView.getSettings().setSupportMultipleWindows(false);


        // htmlData takes precedence when it is non-empty. The font size of 36 is applied only on
        // the inline-HTML path, just after loadData.
        if (TextUtils.isEmpty(this.htmlData)) {
            webView.loadUrl(this.url);
        } else {
            webView.loadData(this.htmlData, "text/html", "UTF-8");
            webView.getSettings().setDefaultFontSize(36);
        }

        // A tap on the dark backdrop goes to this listener, with argument 1.
        backgroundView.setOnClickListener(new app.download.ui.DispatchClickListener(this, 1));
    }

    /**
     * Closes the menu, then applies the same double-press rule as onBackPressed. It shares
     * backPressedOnce with the back key, so one back press followed by one close finishes the
     * activity.
     */
    public static void handleCloseAction(FullScreenWebViewActivity fullScreenWebViewActivity) {
        fullScreenWebViewActivity.animateFabMenuClosed();
        if (fullScreenWebViewActivity.closeAdEnabled == 1) {
            if (!fullScreenWebViewActivity.backPressedOnce) {
                fullScreenWebViewActivity.backPressedOnce = true;
            } else {
                fullScreenWebViewActivity.finish();
            }
        } else {
            fullScreenWebViewActivity.finish();
        }
    }

    /**
     * Shares the URL the activity was started with, not the current page, and only when
     * BrowserUtils does not class it as local or special. The menu closes whether or not anything
     * was shared.
     */
    public static void shareContent(FullScreenWebViewActivity fullScreenWebViewActivity) {
        if (fullScreenWebViewActivity.url != null) {
            if (!BrowserUtils.isLocalOrSpecialUrl(fullScreenWebViewActivity.url)) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fullScreenWebViewActivity.title);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, fullScreenWebViewActivity.url);
                fullScreenWebViewActivity.startActivity(Intent.createChooser(
                        shareIntent, fullScreenWebViewActivity.getResources().getString(R.string.dialog_title_share)));
            }
        }
        fullScreenWebViewActivity.animateFabMenuClosed();
    }

    /**
     * Closes the menu and reloads whatever page the WebView currently shows.
     */
    public static void reloadPage(FullScreenWebViewActivity fullScreenWebViewActivity) {
        fullScreenWebViewActivity.animateFabMenuClosed();
        fullScreenWebViewActivity.webView.reload();
    }

    @Override
    protected void onDestroy() {

        if (webView != null) {
            // The WebView is removed from its parent before it is destroyed, and the field is then
            // set to null so the later null checks in the lifecycle methods skip it.
            ViewGroup webViewContainer = (ViewGroup) webView.getParent();
            if (webViewContainer != null)
                webViewContainer.removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    @Override
    protected final void onPause() {
        super.onPause();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onPause();
            webView.getId();
            // WebView.pauseTimers is process-wide, so this pauses JavaScript timers for every
            // WebView in the app, including other WebAppActivityN instances. onResume resumes them
            // the same way.
            synchronized (this) {
                ConfiguredWebView configuredWebView = this.webView;
                if (configuredWebView != null) {
                    configuredWebView.pauseTimers();
                }
            }
        }
    }



    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the handler created by the most recent requestPermissions call, if there is
        // one.
        if (this.permissionRequest != null) {
            this.permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected final void onResume() {
        super.onResume();
        WebView webView = this.webView;
        if (webView != null) {
            webView.onResume();
            webView.getId();
            synchronized (this) {
                ConfiguredWebView configuredWebView = this.webView;
                if (configuredWebView != null) {
                    configuredWebView.resumeTimers();
                }
            }
        }
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Determine which view was touched. If it's appFab, then move the parent fabContainer instead.
        View viewToMove = (v.getId() == R.id.app_fab) ? findViewById(R.id.fab_relative) : v;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                touchOffsetX = viewToMove.getX() - touchStartRawX;
                touchOffsetY = viewToMove.getY() - touchStartRawY;
                // Returning true on DOWN is what makes the MOVE and UP events for this gesture
                // arrive here.
                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = viewToMove.getWidth();
                int viewHeight = viewToMove.getHeight();

                View parent = (View) viewToMove.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();

                float newX = event.getRawX() + touchOffsetX;
                float newY = event.getRawY() + touchOffsetY;

                // Keeps the view fully inside its parent. For example, with a parent 1080 px wide
                // and a view 168 px wide, newX is clamped to the range 0..912, so a drag to 1000
                // settles at 912.
                newX = Math.min(parentWidth - viewWidth, Math.max(0, newX));
                newY = Math.min(parentHeight - viewHeight, Math.max(0, newY));

                viewToMove.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            case MotionEvent.ACTION_UP:
                float xDiff = event.getRawX() - touchStartRawX;
                float yDiff = event.getRawY() - touchStartRawY;
                // A release within 10 px of the touch-down point in both axes counts as a tap and
                // runs the view's click listener. A longer drag is consumed as a move only.
                if (Math.abs(xDiff) < 10 && Math.abs(yDiff) < 10) {
                    return viewToMove.performClick();
                }
                return true;
        }

        // Other actions, such as ACTION_CANCEL, fall through to the activity's onTouchEvent.
        return super.onTouchEvent(event);
    }

    public static void closeFabMenu(FullScreenWebViewActivity fullScreenWebViewActivity) {
        fullScreenWebViewActivity.animateFabMenuClosed();

    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean isGranted, PermissionCallback callback, Map<String, Object> data) {
        // Only these three request codes reach the callback; a result with any other code is
        // dropped.
        if (requestCode == 997 || requestCode == 998 || requestCode == 1005) {
            callback.onPermissionResult(requestCode, isGranted, data);
        }
    }

    @Override
    public final void onPageLoaded(String str) {
    }

    @Override
    public final void requestPermissions(int requestCode, PermissionCallback callback, Map<String, Object> parameters) {
        // Replaces any earlier pending handler, so only the newest request gets the results in
        // onRequestPermissionsResult.
        this.permissionRequest = new PermissionHandler2(this, requestCode, callback, parameters);
    }

    @Override
    public final void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback callback) {
        // A null view, or a second view while one is already shown, is refused at once by telling
        // its callback the view is hidden.
        if (view == null || this.customView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                view.setKeepScreenOn(true);
            } catch (SecurityException e) {
            }
            // The custom view wraps a VideoView, or is a VideoView itself, in the branches below.
            // Other kinds of view get no media listeners and close only through back or the page.
            this.savedOrientation = getRequestedOrientation();
            this.customViewCallback = callback;
            this.customView = view;
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            this.customViewContainer = new FrameLayout(this);
            this.customViewContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));


            // A VideoView is found only as the focused child of a FrameLayout, or as the view
            // itself. In either case completion or an unhandled error ends in onCloseWindow.
            if (view instanceof FrameLayout) {
                if (((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                    this.videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                    this.videoView.setOnErrorListener(new FullScreenMediaListener());
                    this.videoView.setOnCompletionListener(new FullScreenMediaListener());
                }
            } else if (view instanceof VideoView) {
                this.videoView = (VideoView) view;
                this.videoView.setOnErrorListener(new FullScreenMediaListener());
                this.videoView.setOnCompletionListener(new FullScreenMediaListener());
            }

            // The black container goes onto the window's decor view, above the whole activity
            // layout, and the page's view fills it.
            decorView.addView(this.customViewContainer, FULL_SCREEN_PARAMS);
            this.customViewContainer.addView(this.customView, FULL_SCREEN_PARAMS);
            decorView.requestLayout();

            setFullScreenMode(true, true);

            if (this.webView != null) {
                this.webView.setVisibility(View.INVISIBLE);
            }
            // With videoFullscreenMode 1 the view is forced to landscape; otherwise the
            // orientation passed in is requested.
            if (videoFullscreenMode==1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else {
                setRequestedOrientation(orientation);
            }

        }
    }


    @Override
    public final void onHideWindow() {
    }

    @Override
    public final void onConsoleMessage(String str) {
    }

    /**
     * Full teardown needs the view, its callback and the WebView to all be present. If only the
     * callback remains, it is just notified and cleared.
     */
    @Override
    public final void onCloseWindow() {
        // Leave the custom (fullscreen video) view and show the web view again
        if (this.customView != null && this.customViewCallback != null && this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);

            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException e) {
                // ignored
            }

            // Back out of immersive mode. The status bar stays hidden only if the isHideStatus
            // preference is set.
            setFullScreenMode(this.appSettings.isHideStatus(), false);

            if (this.customViewContainer != null) {
                // remove the custom view
                ViewGroup parent = (ViewGroup) this.customViewContainer.getParent();
                if (parent != null) {
                    parent.removeView(this.customViewContainer);
                }
                this.customViewContainer.removeAllViews();
            }
            this.customViewContainer = null;
            this.customView = null;

            // Playback is stopped and the listeners are detached first, so a completion event
            // cannot call onCloseWindow again after the view is gone.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }

            if (this.customViewCallback != null) {
                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
            this.customViewCallback = null;
            // The orientation goes back to what was saved when the view was shown, undoing a
            // forced landscape.
            setRequestedOrientation(this.savedOrientation);
        } else if (this.customViewCallback != null) {
            try {
                this.customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
                //Ignored
            }
            this.customViewCallback = null;
        }
    }


    @Override
    public final void onFileChooser(ValueCallback<Uri[]> valueCallback) {
        // A chooser still waiting is answered with null before being replaced, so each callback
        // gets exactly one answer.
        if (this.fileChooserCallback != null) {
            this.fileChooserCallback.onReceiveValue(null);
        }

        this.fileChooserCallback = valueCallback;
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");

        // The camera option is set up only when some app handles IMAGE_CAPTURE. The temp file path
        // is kept in cameraImagePath for onActivityResult.
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = AppUtils.createImageFile();
                takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
            } catch (IOException ex) {
                // Error occurred while creating the File
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                this.cameraImagePath = "file:" + photoFile.getAbsolutePath();
                // The "output" extra gives the camera a content URI for the temp file, built with
                // the FileProvider authority formed from the package name plus ".provider".
                takePictureIntent.putExtra("output", FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
            } else {
                // If the temp file could not be created, the extra capture options below are all
                // left out, not just the camera.
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        Intent videoSelectionIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        Intent fileSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileSelectionIntent.setType("*/*");
        Intent[] intentArray;

        // intentArray ends up empty only when file creation failed. When no camera app resolves,
        // the unprepared capture intent is still offered.
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent, contentSelectionIntent, videoSelectionIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra("android.intent.extra.INTENT", fileSelectionIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
        this.startActivityForResult(chooserIntent, 1);
    }

    @Override
    public final void onCreateWindow(Message message) {
    }

    @Override
    public final void onReceivedIcon(Bitmap bitmap) {
        // Replaces the title-only task description set in onCreate with one that carries the page
        // icon.
        setTaskDescription(new ActivityManager.TaskDescription(this.title, bitmap, 0));
    }


    @Override
    public void onClick(View v) {
        // The button (or the container around it) toggles the menu.
        if (fabLayoutFirst.getVisibility() == View.VISIBLE) {
            animateFabMenuClosed();
        } else {
            animateFabMenuOpen();
        }
    }

    /**
     * Attached to a fullscreen VideoView so that playback ending closes the custom view.
     */
    private final class FullScreenMediaListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public final boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error unhandled, so the media framework's own error
            // handling follows.
            return false;
        }

        @Override
        public final void onCompletion(MediaPlayer mp) {
            onCloseWindow();
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();

    }

    @Override
    protected final void onStop() {
        super.onStop();
    }
}

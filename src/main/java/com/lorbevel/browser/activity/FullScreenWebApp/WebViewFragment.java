/*
 * Hosts one ConfiguredWebView inside a fragment with its own themed toolbar and handles the
 * browser duties around it: page progress with a one-time swipe hint, HTML5 fullscreen views, file
 * uploads, long-press menus for links and images, and toolbar actions for bookmark, copy, share,
 * refresh and home. onCreateView builds the views, stores and web view, and the other handlers
 * read those fields, so it must run first. showCustomView and exitCustomView share customView,
 * customViewCallback, fullScreenContainer, videoView and savedOrientation, and each undoes the
 * other's changes. openFileChooser keeps the page's callback in filePathCallback until
 * onActivityResult answers it for request code 1.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.FileProvider;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Progressbar.AnimatedProgressBar;
import com.lorbevel.browser.beans.BookMarkBean;
import com.bumptech.glide.Glide;

import app.browser.data.BookmarkManager;
import app.browser.data.HistoryManager;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.browser.web.BrowserChromeClient;
import app.browser.web.BrowserWebClient;
import app.browser.web.ConfiguredWebView;
import app.browser.web.DownloadHandler;
import app.cache.PreferenceStore;
import app.dialog.ImageLongPressMenu;

import fastweb.browser.mini.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import analytics.Analytics;
import permissions.PermissionCallback;
import permissions.PermissionHandler2;

public class WebViewFragment extends Fragment {

    /**
     * Shared by the black fullscreen container and the custom view inside it, so both fill the
     * whole decor view.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_LAYOUT_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    LinearLayout backButton;
    private AnimatedProgressBar progressBar;
    CardView hintCard;
    /**
     * customView and customViewCallback together mark fullscreen as open; handleBackPressed treats
     * either one being non-null as open.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    ImageView swipeHint;
    ConfiguredWebView webView;
    /**
     * Holds at most one pending upload request; openFileChooser answers an older one with null
     * before replacing it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    FrameLayout webViewContainer;
    private Toolbar toolbar;

    HistoryManager historyStore;
    private String cameraPhotoPath;
    /**
     * Boxed value set only in showCustomView and read back when exitCustomView restores the
     * orientation.
     */
    Integer savedOrientation;
    FrameLayout fullScreenContainer;
    TextView titleView;
    private View customView;
    private PermissionHandler2 permissionHandler;

    ImageLongPressMenu linkHandler;
    /**
     * When set before onCreateView, the new web view loads a page built from currentUrl.
     */
    boolean loadHomeUrl;
    /**
     * Simple class name of this fragment; DatabaseWriteTask reads it in its failure branches.
     */
    String tag;
    /**
     * Set by callers for the first load, then refreshed from the web view each time an options
     * item is selected.
     */
    String currentUrl;
    /**
     * defaultMode is passed to BrowserWebClient and initialState to applySettings. With
     * orientationMode 1, fullscreen forces landscape; any other value uses the orientation the
     * page asks for.
     */
    Integer defaultMode;
    Integer initialState;
    Integer orientationMode;
    PreferenceStore settings;
    private BookmarkManager bookmarkStore;

    private VideoView videoView;
    /**
     * Starts true and is cleared the first time a page reaches 100 with animation enabled, so the
     * hint shows at most once per fragment instance.
     */
    boolean swipeHintPending;
    boolean active;
    /**
     * Captured on each long press and read by openHitLink to choose between the image and link
     * menus.
     */
    private WebView.HitTestResult hitTestResult;

    public WebViewFragment() {
        active = true;
        defaultMode = 1;
        initialState = 0;
        orientationMode = 1;
        tag = com.lorbevel.browser.activity.FullScreenWebApp.WebViewFragment.class.getSimpleName();
        loadHomeUrl = false;
        swipeHintPending = true;
    }

    /**
     * Must be called before any permission result arrives, because onRequestPermissionsResult
     * forwards to this handler without a null check.
     */
    public final void initPermissionHandler(int i, PermissionCallback callback, Map<String, Object> map) {
        permissionHandler = new PermissionHandler2(getActivity(), i, callback, map);
    }

    /**
     * Returns true when the web view has back history or a custom view is showing. With a custom
     * view showing, the press closes fullscreen instead of navigating.
     */
    public final boolean handleBackPressed() {
        boolean canGoBack = false;
        if (webView != null && (webView.canGoBack() || customView != null || customViewCallback != null)) {
            canGoBack = true;
            // Navigation happens only when no fullscreen state is left. For example, a page with
            // back history and an open video closes the video and stays on the page.
            if (customView == null && customViewCallback == null) {
                webView.goBack();
            } else {
                exitCustomView();
            }
        }
        return canGoBack;
    }

    /**
     * Tears down fullscreen in the reverse order of showCustomView. When only the callback is left
     * without a view, it just tells the page the view is hidden and clears the callback, so
     * handleBackPressed stops treating fullscreen as open.
     */
    public final void exitCustomView() {
        if (customView == null || customViewCallback == null) {
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                customViewCallback = null;
            }
        } else {
            // The web view was made INVISIBLE on entry and is shown again first.
            webView.setVisibility(View.VISIBLE);
            try {
                customView.setKeepScreenOn(false);
            } catch (SecurityException ignored) {
            }
            // Restores the user's status-bar preference. With hide on, FLAG_FULLSCREEN is kept and
            // the immersive UI flags are cleared; with hide off, the flag is cleared as well.
            boolean hideStatusBar = settings.isHideStatus();
            setFullScreenFlags(hideStatusBar, false);
            if (fullScreenContainer != null) {
                // The container was added to the decor view, so it is detached from whatever
                // parent holds it before its children are removed.
                ViewParent parent = fullScreenContainer.getParent();
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(fullScreenContainer);
                }
                fullScreenContainer.removeAllViews();
            }
            fullScreenContainer = null;
            customView = null;
            // The listeners are removed after stopping, so the stopped player no longer calls back
            // into this fragment.
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.setOnErrorListener(null);
                videoView.setOnCompletionListener(null);
                videoView = null;
            }
            // The page is told the view is hidden only after the views are detached, and failures
            // of that call are ignored.
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e2) {
                }
            }
            customViewCallback = null;
            // customView is set only in showCustomView, after savedOrientation, so this branch
            // always has a saved value to unbox.
            getActivity().setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * Enters HTML5 fullscreen with the view the page supplies. A null view, or a second request
     * while one is already showing, is refused by reporting it hidden at once. The int is the
     * page's requested orientation and is used only when orientationMode is not 1.
     */
    public final void showCustomView(View view, int i, WebChromeClient.CustomViewCallback callback) {
        if (view == null || customView != null) {
            if (callback != null) {
                try {
                    callback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }
        } else {
            try {
                view.setKeepScreenOn(true);
            } catch (SecurityException ignored) {
            }
            // Saved before any change so exitCustomView can put the activity back as it was.
            savedOrientation = getActivity().getRequestedOrientation();
            customViewCallback = callback;
            customView = view;
            FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            fullScreenContainer = new FrameLayout(getActivity());
            fullScreenContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.black));
            // A video can arrive as the view itself or as the focused child of a frame. When one
            // is found, the end of playback leaves fullscreen through VideoPlaybackListener.
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                View
                        focusedChild = frame.getFocusedChild();
                if (focusedChild instanceof VideoView) {
                    videoView = (VideoView) focusedChild;
                    videoView.setOnErrorListener(new VideoPlaybackListener());
                    videoView.setOnCompletionListener(new VideoPlaybackListener());
                }
            } else if (view instanceof VideoView) {
                videoView = (VideoView) view;
                videoView.setOnErrorListener(new VideoPlaybackListener());
                videoView.setOnCompletionListener(new VideoPlaybackListener());
            }
            // The black container is laid over the entire decor view, covering the toolbar and the
            // web view, and the custom view fills the container.
            decorView.addView(fullScreenContainer, FULL_SCREEN_LAYOUT_PARAMS);
            fullScreenContainer.addView(customView, FULL_SCREEN_LAYOUT_PARAMS);
            decorView.requestLayout();
            // Hides the status and navigation bars with sticky immersive flags, so bars pulled in
            // by a swipe hide again.
            setFullScreenFlags(true, true);
            if (webView != null) {
                // INVISIBLE keeps the web view attached and laid out under the overlay, ready to
                // be shown again on exit.
                webView.setVisibility(View.INVISIBLE);
            }
            int i2 = orientationMode;
            int i4 = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // With orientationMode 1 the page's value i is ignored and landscape is forced; with
            // any other mode, i is applied as it is.
            if (i2 == 1) {
                getActivity().setRequestedOrientation(i4);
            } else {
                getActivity().setRequestedOrientation(i);
            }
        }
    }

    /**
     * z turns fullscreen on, and z2 adds the immersive flags only when z is true. Traced: (true,
     * true) sets the six UI flags plus FLAG_FULLSCREEN, (true, false) sets UI visibility to 0 but
     * keeps FLAG_FULLSCREEN, and (false, either) clears both.
     */
    private void setFullScreenFlags(boolean z, boolean z2) {
        Window window = getActivity().getWindow();
        View decorView = window.getDecorView();
        int i = 0;
        if (z) {
            if (z2) {
                i |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(i);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(i);
    }

    /**
     * Answers a file input with one chooser over any openable file, listing camera, sound recorder
     * and video capture as extra entries. A still-pending callback from an earlier request
     * receives null first, so that page is not left waiting. The photo path is remembered for
     * onActivityResult, which falls back to it when the result carries no data string.
     */
    public final void openFileChooser(ValueCallback<Uri[]> valueCallback) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = valueCallback;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File file = null;
            // Create the File where the photo should go
            try {
                file = AppUtils.createImageFile();
                intent.putExtra("PhotoPath", "file:" + file.getAbsolutePath());
            } catch (IOException ignored) {
            }
            // The content URI comes from a FileProvider whose authority is the package name plus
            // .provider, which lets the camera app write into the created file.
            if (file != null) {
                cameraPhotoPath = "file:" + file.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file));
            } else {
                // Without a file, the camera entry has nowhere to write. Clearing intent also
                // drops the sound and video entries, because the extra array becomes empty.
                intent = null;
            }
        }
        Intent intent2 = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        Intent intent3 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Intent intent4 = new Intent(Intent.ACTION_GET_CONTENT);
        intent4.addCategory(Intent.CATEGORY_OPENABLE);
        intent4.setType("*/*");
        Intent[] intentArr = intent != null ? new Intent[]{intent, intent2, intent3} : new Intent[0];
        Intent intent5 = new Intent(Intent.ACTION_CHOOSER);
        intent5.putExtra(Intent.EXTRA_INTENT, intent4);
        intent5.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        intent5.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArr);
        // Request code 1 is the value onActivityResult matches to deliver the upload.
        startActivityForResult(intent5, 1);
    }

    /**
     * Progress below 100 shows the bar and exactly 100 hides it, so a page that stops short of 100
     * leaves the bar visible.
     */
    public final void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // On the first page that reaches 100 with WebView animation enabled, the hint slides up
        // from its own height into place, shows the swipe_slow drawable through Glide, and is
        // hidden again later.
        if (settings.isWebViewAnim() && swipeHintPending && progress == 100) {
            ImageView imageView = swipeHint;
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, imageView.getHeight(), 0.0f);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            imageView.startAnimation(translateAnimation);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(R.drawable.swipe_slow).centerCrop().into(swipeHint);
            // The no-argument Handler binds to the calling thread's looper, so this must run on
            // the UI thread for the hide animation to run there.
            new Handler().postDelayed(new SwipeHintHider(this), 20_000L);
            swipeHintPending = false;
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Uri[] result = null;
        if (i == 1 && filePathCallback != null) {
            if (i2 == Activity.RESULT_OK) {
                if (intent == null) {
                    if (cameraPhotoPath != null) {
                        result = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    } else if (cameraPhotoPath != null) {
                        result = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                }
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The home icon follows the same night-mode preference used for the toolbar colours, and
        // settings must already be loaded by onCreateView.
        menuInflater.inflate(R.menu.webview_menu, menu);
        if (settings.isNightMode()) {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option_night);
        } else {
            menu.findItem(R.id.action_home).setIcon(R.drawable.ic_home_menu_option);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_web_view, viewGroup, false);
        webViewContainer = inflate.findViewById(R.id.webview);
        hintCard = inflate.findViewById(R.id.cardView);
        progressBar = inflate.findViewById(R.id.progress_view);
        swipeHint = inflate.findViewById(R.id.anim_swipe);
        setHasOptionsMenu(true);

        hintCard.setVisibility(View.GONE);
        Analytics.track(getActivity());

        this.toolbar = inflate.findViewById(R.id.toolbar);
        this.backButton = this.toolbar.findViewById(R.id.webview_back_button);

        // The toolbar inflates the same menu as onCreateOptionsMenu, and item index 4 is the one
        // given the home icon below.
        this.toolbar.inflateMenu(R.menu.webview_menu);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getActivity().finish();
            }
        });
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        this.titleView = this.toolbar.findViewById(R.id.webview_title);
        ImageView backImage = this.toolbar.findViewById(R.id.back_button_imageView);
        this.titleView.setText(null);
        this.settings = PreferenceStore.getInstance(getActivity());
        // Night mode and day mode each set the same five things: toolbar background, home item
        // icon, overflow tint, title colour and back arrow.
        if (this.settings.isNightMode()) {
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.night_mode_color));
            Drawable homeMenuDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_home_menu_option_night);
            this.toolbar.getMenu().getItem(4).setIcon(homeMenuDrawable);
            this.toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(getActivity(), R.color.vmax_dark_gray), PorterDuff.Mode.SRC_ATOP);
            this.titleView.setTextColor(getResources().getColor(R.color.white));
            backImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_gray));
        } else {
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            this.titleView.setTextColor(getResources().getColor(R.color.black));
            Drawable defaultMenuDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_home_menu_option);
            this.toolbar.getMenu().getItem(4).setIcon(defaultMenuDrawable);
            this.toolbar.getOverflowIcon().setColorFilter(ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
            backImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        }

        this.historyStore = HistoryManager.getInstance(getActivity());
        this.bookmarkStore = BookmarkManager.getInstance(getActivity());

        // The web view is created in code rather than taken from the layout, and onDestroy tears
        // it down.
        this.webView = new ConfiguredWebView(getActivity(), 0);
        this.linkHandler = new ImageLongPressMenu();
        this.webView.requestFocus();
        this.webView.setWebViewClient(new BrowserWebClient(getActivity(), this.webView, this.defaultMode));
        this.webView.setWebChromeClient(new BrowserChromeClient(getActivity(), this.webView, null));
        this.webViewContainer.addView(this.webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.webView.applyStorageSettings();
        this.webView.applySettings(getActivity(), this.initialState);
        // Multiple-window support is turned off, so pages get no separate window for links or
        // scripts that ask for one.
        this.webView.getSettings().setSupportMultipleWindows(false);

        // loadHomeUrl and currentUrl must be set before the view is created. A null or empty built
        // URL falls back to a fixed home page.
        if (this.loadHomeUrl) {
            String url = BrowserUtils.buildUrl(getActivity(), this.currentUrl, false, null);
            if (url == null || url.isEmpty()) {
                url = "http://www.google.com/";
            }
            this.webView.loadUrl(url);
        }
        this.webView.setDownloadListener(new DownloadHandler(getActivity()));
        this.webView.setDownloadListener(new DownloadHandler(getActivity()));
        this.webView.setLongClickable(true);
        // A long press records the hit test result and opens a link or image menu. It consumes the
        // press only when the hit carries an extra, such as a URL.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public final boolean onLongClick(View view) {
                hitTestResult = webView.getHitTestResult();
                openHitLink(com.lorbevel.browser.activity.FullScreenWebApp.WebViewFragment.this, hitTestResult.getExtra());
                return hitTestResult.getExtra() != null;
            }
        });
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // Detaches, stops and destroys the web view in that order, then nulls it so the lifecycle
        // callbacks and handleBackPressed skip it.
        if (this.webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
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
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // currentUrl is refreshed from the page before each action, so the actions use the page
        // now shown rather than the first URL.
        if (this.webView != null && getActivity() != null) {
            this.currentUrl = this.webView.getUrl();
        }
        switch (menuItem.getItemId()) {
            case R.id.action_bookmark:
                // A page that is already bookmarked only shows a notice and consumes the item.
                // Local or special URLs are skipped without any message.
                if (this.currentUrl != null && this.bookmarkStore.containsUrl(this.currentUrl)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.page_already_bookmarked), Toast.LENGTH_LONG).show();
                    return true;
                }
                // For example, a new https page gives one BookMarkBean with the web view's title
                // and then a toast. The second containsUrl check repeats the first one.
                if (this.currentUrl != null && !BrowserUtils.isLocalOrSpecialUrl(this.currentUrl)) {
                    String title = this.webView.getTitle();
                    String url = this.currentUrl;
                    BookMarkBean bookMarkBean = null;
                    if (!this.bookmarkStore.containsUrl(url)) {
                        bookMarkBean = new BookMarkBean(url, title);
                    }
                    if (bookMarkBean != null) {
                        BookmarkManager bookmarkManager = this.bookmarkStore;
                        bookmarkManager.addBookmark(bookMarkBean);
                    }
                    Toast.makeText(getActivity(), "Bookmark added", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.action_copyurl:
                if (this.currentUrl != null && !BrowserUtils.isLocalOrSpecialUrl(this.currentUrl)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData newPlainText = ClipData.newPlainText("label", this.currentUrl);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(newPlainText);
                    }
                    Toast.makeText(getActivity(), getResources().getString(R.string.link_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.action_home:
                // Opens the main browser screen without finishing this activity.
                Intent mainActivityIntent = new Intent(getActivity(), BrowserMainActivity.class);
                getActivity().startActivity(mainActivityIntent);
                break;
            case R.id.action_refresh:
                this.webView.reload();
                break;
            case R.id.action_shareurl:
                if (this.currentUrl != null && !BrowserUtils.isLocalOrSpecialUrl(this.currentUrl)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The share subject comes from the hosting activity's webview_title intent
                    // extra, not from the page title.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getIntent().getStringExtra("webview_title"));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, this.currentUrl);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.dialog_title_share)));
                    break;
                }
                break;
        }
        // Except for the already-bookmarked case, every item, handled or not, returns the
        // superclass result.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
            int id = this.webView.getId();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Forwards straight to the handler made by initPermissionHandler.
        this.permissionHandler.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
            // The web view is checked for null again inside the lock. resumeTimers acts on all web
            // views in the process, not just this one.
            synchronized (this) {
                int id = this.webView.getId();
                if (this.webView != null) {
                    this.webView.resumeTimers();
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Chooses the long-press menu. With a URL and a hit result, image types get the image menu
     * along with the page's user agent, and other types get the link menu for str. Without a hit
     * result, str alone opens the link menu; with a null str, the hit result's own extra is used
     * instead.
     */
    static void openHitLink(final WebViewFragment webViewFragment, String str) {
        String str2 = "";
        if (webViewFragment.webView != null) {
            if (str != null && webViewFragment.hitTestResult != null) {
                // 8 = SRC_IMAGE_ANCHOR_TYPE, 5 = IMAGE_TYPE
                if ((webViewFragment.hitTestResult.getType() == 8) || (webViewFragment.hitTestResult.getType() == 5)) {
                    String extra = webViewFragment.hitTestResult.getExtra();
                    ImageLongPressMenu imageLongPressMenu = webViewFragment.linkHandler;
                    FragmentActivity activity = webViewFragment.getActivity();
                    ConfiguredWebView configuredWebView = webViewFragment.webView;
                    if (configuredWebView != null) {
                        str2 = configuredWebView.getSettings().getUserAgentString();
                    }
                    // str is passed as the image address and extra as the second argument. From
                    // the long-press listener both hold the same value, because str is the hit's
                    // extra.
                    imageLongPressMenu.showImageMenu(activity, str, extra, str2);
                    return;
                }
                webViewFragment.linkHandler.showLinkMenu(webViewFragment.getActivity(), str);
                return;
            }
            boolean z = false;
            // This case is reached only when a caller passes a URL and no long press has recorded
            // a hit result yet.
            if (str != null && webViewFragment.hitTestResult == null) {
                z = true;
            }
            if (z) {
                webViewFragment.linkHandler.showLinkMenu(webViewFragment.getActivity(), str);
            } else if (webViewFragment.hitTestResult != null && webViewFragment.hitTestResult.getExtra() != null) {
                String extra2 = webViewFragment.hitTestResult.getExtra();
                if (webViewFragment.hitTestResult.getType() == 8 || webViewFragment.hitTestResult.getType() == 5) {
                    ImageLongPressMenu imageLongPressMenu2 = webViewFragment.linkHandler;
                    FragmentActivity activity2 = webViewFragment.getActivity();
                    ConfiguredWebView configuredWebView2 = webViewFragment.webView;
                    if (configuredWebView2 != null) {
                        str2 = configuredWebView2.getSettings().getUserAgentString();
                    }
                    // Here the hit result's extra fills both address arguments, because no str was
                    // given.
                    imageLongPressMenu2.showImageMenu(activity2, extra2, extra2, str2);
                    return;
                }
                webViewFragment.linkHandler.showLinkMenu(webViewFragment.getActivity(), extra2);
            }
        }
    }

    /**
     * One instance type serves both listeners, so either event ends fullscreen the same way.
     */
    private final class VideoPlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        VideoPlaybackListener() {
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            // Finishing playback leaves fullscreen and restores the saved orientation.
            com.lorbevel.browser.activity.FullScreenWebApp.WebViewFragment.this.exitCustomView();
        }

        /**
         * Returning false makes MediaPlayer call onCompletion after an error, so a failed video
         * also exits fullscreen.
         */
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
            return false;
        }
    }

}

/*
 * Wraps one browser tab around a ConfiguredWebView. The constructor builds and configures the
 * view, optionally wires ad blocking, installs the chrome client, page client, download handler
 * and touch handling, and then loads the start URL. Touches go through TouchHandler into a
 * GestureDetector, whose GestureHandler reacts to flings and long presses. A long press asks the
 * WebView for the pressed link; the reply arrives as a Message on MessageHandler and ends in
 * handleHitTest, which picks an image or link menu. Preference changes come in through
 * onValueChanged, and applySettings turns the stored render mode into a colour filter on a
 * hardware layer. After destroy the webView field is null, so most methods check it first and fall
 * back to a neutral result.
 */
package app.browser.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.browser.ValueChangeCallback;
import app.browser.WebViewCallbacks;
import app.browser.data.BitmapLoader;
import com.lorbevel.browser.app.AppComponentImpl;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.videodownloader.FacebookDownloader;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import app.dialog.ImageLongPressMenu;
import app.handlers.ViewRunnable;
import app.cache.PreferenceStore;
import app.browser.utils.AppUtils;

import fastweb.browser.mini.R;

import java.lang.ref.WeakReference;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

public final class BrowserTab implements ValueChangeCallback {
    /**
     * Read once and shared by all tabs; it gates the media-gesture setting and the choice between
     * findAllAsync and findAll.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Shared by all tabs and overwritten by each constructor with the device's scaled maximum
     * fling velocity. onFling divides by it, so a tab must have been constructed before any fling
     * is handled.
     */
    private static float maxFlingVelocity;
    /**
     * Vertical drag distance, taken from AppUtils.dpToPx(10.0F), that TouchHandler must exceed
     * before it records a drag direction.
     */
    private static final int touchSlop = AppUtils.dpToPx(10.0F);

    /**
     * A 4x5 ColorMatrix: each colour row computes 255 minus that channel and alpha passes through
     * unchanged, so red 40 becomes 215. Mode 1 uses it on its own and mode 3 combines it with
     * grayscale.
     */
    private static final float[] invertMatrix = {-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F,
            0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

    /**
     * Each colour row computes 2 x channel - 160, and the filter clamps the result to 0..255, so
     * 100 becomes 40 and 200 becomes 240. This pushes mid-tones apart; it is used by render mode
     * 4.
     */
    private static final float[] contrastMatrix = {2.0F, 0.0F, 0.0F, 0.0F, -160.0F, 0.0F, 2.0F, 0.0F,
            0.0F, -160.0F, 0.0F, 0.0F, 2.0F, 0.0F, -160.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

    private final PreferenceStore preferences;
    ImageLongPressMenu longPressMenu;
    /**
     * The hosting activity cast to WebViewCallbacks; the constructor throws ClassCastException if
     * the activity does not implement that interface.
     */
    final WebViewCallbacks listener;

    private final Activity activity;
    private final MessageHandler handler;
    private final TabItem pageInfo;
    private final boolean incognito;
    private final GestureDetector gestureDetector;
    private ConfiguredWebView webView;
    private Object tag;

    /**
     * A single Paint reused by every colour mode. setColorMode replaces its filter and hands it to
     * the hardware layer.
     */
    private final Paint paint = new Paint();
    /**
     * True only for render modes 1 and 3. TabWebViewClient reads it through isColorInverted and
     * then runs its lightness-flipping script after each page.
     */
    private boolean colorsInverted = false;
    private boolean desktopMode = false;
    private String lastUrl = null;

    private int tabId;
    private boolean pendingFlag = false;

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public BrowserTab(Activity activity, String url, boolean isIncognito, int tabId) {
        // Handler() with no arguments binds to the Looper of the thread running this constructor,
        // so tabs must be built on a looper thread such as the UI thread.
        this.handler = new MessageHandler(this);

        ((AppComponentImpl) BrowserApplication.getAppComponent()).inject(this);
        this.activity = activity;
        this.preferences = PreferenceStore.getInstance(activity);
        // Registered here and removed first thing in destroy; without that removal the store would
        // keep calling onValueChanged on a closed tab.
        this.preferences.addListener(this);
        this.listener = (WebViewCallbacks) activity;

        this.tabId = tabId;
        this.webView = new ConfiguredWebView(activity, tabId);
        this.incognito = isIncognito;
        this.webView.setPrivateMode(isIncognito);
        this.pageInfo = new TabItem(activity);
        final ViewConfiguration config = ViewConfiguration.get(activity);
        maxFlingVelocity = (float) config.getScaledMaximumFlingVelocity();

        // The ad-block preference is read only once, here, so ad blocking is wired into this view
        // only if the preference is on when the tab is created.
        if (this.preferences.isInitializeAdBlock()) {
            final AdblockWebView.EventsListener listener =
                    WebViewCounters.bindAdblockWebView(new AdblockCountersListener(this));
            this.webView.setEventsListener(listener);
            this.webView.setProvider(AdblockHelper.get().getProvider());
            this.webView.setSiteKeysConfiguration(AdblockHelper.get().getSiteKeysConfiguration());
        }
        this.webView.setWebChromeClient(new BrowserChromeClient(activity, this.webView, this));
        // Built after webView is assigned, because TabWebViewClient's constructor reads
        // tab.getWebView() and would otherwise receive null.
        this.webView.setWebViewClient(new TabWebViewClient(activity, this.webView, this, 1));
        this.webView.setDownloadListener(new DownloadHandler(activity));
        this.gestureDetector = new GestureDetector(activity, new GestureHandler());
        // Every touch passes through TouchHandler, which forwards it to gestureDetector, so the
        // detector has to exist before this listener can fire.
        this.webView.setOnTouchListener(new TouchHandler());
        if (this.webView != null) this.webView.applyStorageSettings();
        this.applySettings(activity);
        // Both JavaScript flags are forced on after applySettings, so they end up on whatever that
        // settings pass set.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes a FbJavaScriptInterface to page scripts under the name HtmlViewer.
        this.webView.addJavascriptInterface(new FacebookDownloader.FbJavaScriptInterface(), "HtmlViewer");
        // setMediaPlaybackRequiresUserGesture exists from API 17, and JELLY_BEAN is 16, so the
        // strict comparison means 17 and up.
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            this.webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        VideoDownloaderItem.createVideoDownloaderItem();
        AppUtils.setHostActivity(activity);

        // A null url loads an empty HTML document. A blank or whitespace-only string loads nothing
        // and leaves the view as it is. Any other string is loaded with the view's request
        // headers.
        if (url != null) {
            if (!url.trim().isEmpty()) {
                this.webView.loadUrl(url, this.webView.getRequestHeaders());
            }
        } else if (this.webView != null) {
            this.webView.loadData("<html><body></body></html>", "text/html", null);
        }
    }

    /**
     * Maps a render mode to a colour filter drawn through a hardware layer, so the whole WebView
     * is painted through it: 0 clears the filter and drops the layer, 1 inverts, 2 grayscales, 3
     * grayscales then inverts, and 4 boosts contrast. colorsInverted is reset first, so only modes
     * 1 and 3 leave it true; any other value leaves the filter and layer unchanged but still
     * clears the flag.
     */
    private void setColorMode(int renderMode) {
        this.colorsInverted = false;
        Paint p;
        switch (renderMode) {
            case 1:
                this.colorsInverted = true;
                this.paint.setColorFilter(new ColorMatrixColorFilter(invertMatrix));
                if (this.webView != null) {
                    this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, this.paint);
                    return;
                }
                return;
            case 2:
                ColorMatrix grayscaleM = new ColorMatrix();
                grayscaleM.setSaturation(0.0f);
                p = this.paint;
                p.setColorFilter(new ColorMatrixColorFilter(grayscaleM));
                if (this.webView != null) {
                    this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, p);
                    return;
                }
                return;
            case 3:
                this.colorsInverted = true;
                ColorMatrix combinedMatrix = new ColorMatrix();
                combinedMatrix.set(invertMatrix);
                ColorMatrix grayscaleM2 = new ColorMatrix();
                grayscaleM2.setSaturation(0.0f);
                ColorMatrix combinedMatrix2 = new ColorMatrix();
                // setConcat(a, b) produces a x b, which applies b first: colours are desaturated
                // to gray before the inversion flips their brightness.
                combinedMatrix2.setConcat(combinedMatrix, grayscaleM2);
                p = this.paint;
                p.setColorFilter(new ColorMatrixColorFilter(combinedMatrix2));
                if (this.webView != null) {
                    this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, p);
                    return;
                }
                return;
            case 4:
                p = this.paint;
                p.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
                if (this.webView != null) {
                    this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, p);
                    return;
                }
                return;
            case 0:
                // Mode 0 removes the filter and the extra layer, which returns the view to normal
                // rendering.
                this.paint.setColorFilter(null);
                if (this.webView != null) {
                    this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
                    return;
                }
                return;
        }
    }

    /**
     * Shows a toast only when the search is finished and found zero matches; intermediate
     * callbacks and successful searches show nothing.
     */
    public static void notifyFindResult(BrowserTab tab, int result, boolean done) {
        if (done && result == 0) {
            Activity activity = tab.activity;
            Toast.makeText(activity, activity.getResources().getString(R.string.no_matches_found), Toast.LENGTH_SHORT).show();
        }
    }

    //截屏
    public static void captureWebView(final BrowserTab tab) {
        // Capture is skipped when AppUtils.getMemoryUsagePercent reports under 15. The check comes
        // before allocating a full-size ARGB_8888 bitmap, which at 4 bytes per pixel is about 8.3
        // MB for 1080x1920.
        if (AppUtils.getMemoryUsagePercent(tab.activity) < 15) {
            return;
        }
        try {
            // createBitmap throws for a zero width or height, so a view that has not been laid out
            // is skipped.
            if (tab.webView != null && tab.webView.getWidth() > 0 && tab.webView.getHeight() > 0) {
                Bitmap thumb = Bitmap.createBitmap(tab.webView.getWidth(), tab.webView.getHeight(), Bitmap.Config.ARGB_8888);
                if (thumb == null) {
                    return;
                }
                Canvas canvas = new Canvas(thumb);
                tab.webView.draw(canvas);
                // The tab cards show this capture, keyed by the tab id.
                BitmapLoader.getInstance(tab.activity).storeBitmap(thumb, tab.getTabId());
            }
        } catch (OutOfMemoryError e) {
            // An allocation failure or a view torn down during drawing only loses this thumbnail;
            // the tab itself is unaffected.
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Chooses the long-press menu. url is the href reported by requestFocusNodeHref. When url is
     * present, an image hit opens the image menu with the href as the link and the hit's extra as
     * the image source, and any other hit opens the link menu. When url is null, the hit's extra
     * serves as both link and image source, and a hit with no extra shows nothing. Any exception
     * is logged and no menu appears.
     */
    static void handleHitTest(BrowserTab tab, String url) {
        if (tab.webView != null || url != null) {
            try {
                WebView.HitTestResult result = tab.webView != null ? tab.webView.getHitTestResult() : null;
                // Stays empty when the view is gone, so the menu then receives an empty user
                // agent.
                String userAgent = "";
                Activity activity = tab.activity;
                if (url != null) {
                    if (result == null) {
                        tab.longPressMenu.showLinkMenu(activity, url);
                    } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        String extra = result.getExtra();
                        ImageLongPressMenu imageLongPressMenu = tab.longPressMenu;
                        if (tab.webView != null) {
                            userAgent = tab.webView.getSettings().getUserAgentString();
                        }
                        imageLongPressMenu.showImageMenu(activity, url, extra, userAgent);
                    } else {
                        tab.longPressMenu.showLinkMenu(activity, url);
                    }
                } else if (result != null) {
                    if (result.getExtra() != null) {
                        String url1 = result.getExtra();
                        if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                            ImageLongPressMenu imageLongPressMenu2 = tab.longPressMenu;
                            if (tab.webView != null) {
                                userAgent = tab.webView.getSettings().getUserAgentString();
                            }
                            imageLongPressMenu2.showImageMenu(activity, url1, url1, userAgent);
                        } else {
                            tab.longPressMenu.showLinkMenu(activity, url1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: a destroyed tab or a view with no URL yields an empty string.
     */
    public final String getUrl() {
        return (this.webView == null || this.webView.getUrl() == null) ? "" : this.webView.getUrl();
    }

    public final synchronized void goBack() {
        if (this.webView != null) {
            this.webView.goBack();
        }
    }

    public final synchronized void goForward() {
        if (this.webView != null) {
            this.webView.goForward();
        }
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public final synchronized void applySettings(final Context context) {
        if (this.webView == null) {
            return;
        }
        this.webView.applySettings(context, 0);
        // The render mode is applied after the settings pass so the colour filter matches the
        // current preference.
        setColorMode(this.webView.prefs.renderMode());
    }

    public final synchronized void loadBlank() {
        if (this.webView != null) {
            this.webView.loadData("<html><body></body></html>", "text/html", null);
        }
    }

    public final synchronized void loadUrl(String url) {
        if (this.webView != null) {
            this.webView.loadUrl(url, this.webView.getRequestHeaders());
        }
    }

    /**
     * Order matters here. The preference listener is removed first so no onValueChanged reaches a
     * closing tab, the view is detached from its parent before WebView.destroy, and the field is
     * nulled last so every guarded method becomes a no-op.
     */
    public final synchronized void destroy() {
        this.preferences.removeListener(this);
        if (this.webView != null) {
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }
            // Loading, media and history are stopped and cleared so the page stops its work before
            // the view is destroyed.
            this.webView.stopLoading();
            this.webView.onPause();
            this.webView.clearHistory();
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            this.webView = null;
        }
    }

    public final synchronized void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.getId();
        }
    }

    public final synchronized void onResume() {
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.getId();
            // setFullscreen acts only when isHideUrlWithReLayout is true, so whenever this call
            // has an effect its argument is false. Resuming therefore re-applies the toolbar and
            // bottom-bar margins.
            setFullscreen(!this.preferences.isHideUrlWithReLayout());
        }
    }

    public final synchronized void pauseTimers() {
        if (this.webView != null) {
            this.webView.pauseTimers();
        }
    }

    public final synchronized void reload() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    public final void requestWebFocus() {
        if (this.webView != null && !this.webView.hasFocus()) {
            this.webView.requestFocus();
        }
    }

    public final synchronized void resumeTimers() {
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }

    public final void notifyTabChanged() {
        this.listener.setClient(this);
    }

    public final void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public final void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    /**
     * Keeps the tab and its view in step. webView is used here without a null check, so this must
     * run before destroy.
     */
    public final void setTabId(int tabId) {
        this.tabId = tabId;
        this.webView.setTabId(tabId);
    }

    public final void setTag(Boolean z) {
        this.tag = z;
    }

    public final void setPageTitle(String title) {
        this.pageInfo.setTitle(title);
    }

    public final void setVisibility(int i) {
        if (this.webView != null) {
            this.webView.setVisibility(i);
        }
    }

    /**
     * Acts only when the hide-URL-with-relayout preference is on. The margin change is posted to
     * the view's queue with a 2 ms delay, and the cast assumes the WebView's layout params are
     * FrameLayout params.
     */
    public final void setFullscreen(final boolean isFullScreen) {
        if (preferences.isHideUrlWithReLayout()) {
            try {
                if (this.webView != null) {
                    this.webView.postDelayed(() -> {
                        // Taken when full screen is requested, or when the view or its layout
                        // params are gone by the time the task runs; it zeroes both margins when
                        // it still can.
                        if (isFullScreen || BrowserTab.this.webView == null
                                || ((FrameLayout.LayoutParams) BrowserTab.this.webView.getLayoutParams()) == null) {
                            if (BrowserTab.this.webView != null) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) BrowserTab.this.webView.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.bottomMargin = 0;
                                    layoutParams.topMargin = 0;
                                    BrowserTab.this.webView.requestLayout();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        FrameLayout.LayoutParams fl = ((FrameLayout.LayoutParams) BrowserTab.this.webView.getLayoutParams());
                        if (fl != null) {
                            // When not full screen, the margins are set to the toolbar height on
                            // top and the bottom bar height below, which keeps the page clear of
                            // both bars.
                            fl.topMargin = (int) activity.getResources().getDimension(R.dimen.toolbar_height);
                            fl.bottomMargin = (int) activity.getResources().getDimension(R.dimen.activity_bottom_bar_height);
                            BrowserTab.this.webView.requestLayout();
                        }
                    }, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void stopLoading() {
        if (this.webView != null) {
            this.webView.stopLoading();
        }
    }

    /**
     * Switches between user-agent choice 2 and the choice stored in preferences. desktopMode
     * records which one is active so the next call flips back.
     */
    public final void toggleDesktopMode(Context context) {
        if (this.webView == null) return;
        if (!this.desktopMode) {
            this.webView.applyUserAgent(context, 2);
            this.desktopMode = true;
            return;
        }
        this.webView.applyUserAgent(context, this.webView.prefs.getAgentChoose());
        this.desktopMode = false;
    }

    /**
     * Focuses the view on touch, tracks the vertical drag direction past touchSlop, and forwards
     * every event to gestureDetector. It returns false so the WebView still handles the touch
     * itself.
     */
    private final class TouchHandler implements View.OnTouchListener {
        float startY;
        int action;
        int gestureState;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(final View v, final MotionEvent evt) {
            if (v == null) return false;
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            this.action = evt.getAction();
            final float y = evt.getY();
            // gestureState is 0 after a press, 1 once the finger has moved more than touchSlop
            // down from startY, and 2 once it has moved more than touchSlop up. With a touchSlop
            // of 30 px, moving from y 100 to 140 gives a yDiff of 40 and state 1.
            if (this.action == MotionEvent.ACTION_DOWN) {
                this.startY = y;
                this.gestureState = 0;
            } else if (this.action == MotionEvent.ACTION_MOVE) {
                final float yDiff = y - this.startY;
                if (yDiff > BrowserTab.touchSlop && this.gestureState != 1) {
                    this.gestureState = 1;
                } else if (yDiff < -BrowserTab.touchSlop && this.gestureState != 2) {
                    this.gestureState = 2;
                }
            }
            gestureDetector.onTouchEvent(evt);
            return false;
        }

    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean longPressAllowed = true;

        GestureHandler() {
        }

        @Override
        public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            // Fling speed as a percentage of the device maximum, truncated toward zero. With a
            // maximum of 8000 px/s, a velocityY of -1000 gives -12 and calls onPause2, 1600 gives
            // 20 and calls clearCache, and anything from -10 to 15 does nothing. A negative
            // velocityY means an upward fling.
            int velocity = (int) ((100.0F * velocityY) / maxFlingVelocity);
            if (velocity < -10) {
                listener.onPause2();
            } else if (velocity > 15) {
                listener.clearCache();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final boolean onDoubleTapEvent(final MotionEvent e) {
            // A double tap blocks the long-press menu until the next onShowPress re-enables it, so
            // holding the second tap of a double tap opens no menu.
            this.longPressAllowed = false;
            return false;
        }

        @Override
        public final void onLongPress(final MotionEvent e) {
            if (this.longPressAllowed) {
                // The message targets handler. WebView fills its data with the focused link's url
                // and title and sends it, and the reply lands in MessageHandler.handleMessage.
                Message msg = handler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(handler);
                    if (webView == null) {
                        return;
                    }
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public final void onShowPress(final MotionEvent e) {
            this.longPressAllowed = true;
        }
    }

    /**
     * Posts ViewRunnable with this tab and code 4 after 200 ms. TabWebViewClient calls this after
     * a finished page only when a page start came before it.
     */
    public final void scheduleRelayout() {
        if (this.webView != null) {
            this.webView.postDelayed(new ViewRunnable(this, 4), 200L);
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep a closed tab or
     * its activity alive. If the tab has already been collected, the message does nothing.
     */
    private static final class MessageHandler extends Handler {
        private final WeakReference<BrowserTab> tabRef;

        public MessageHandler(final BrowserTab tab) {
            super();
            this.tabRef = new WeakReference<>(tab);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String url = msg.getData().getString("url");
            final String title = msg.getData().getString("title");
            final BrowserTab tab = this.tabRef.get();
            if (tab != null) handleHitTest(tab, url);
        }
    }

    public final synchronized void clearMatches() {
        if (this.webView != null) {
            this.webView.clearMatches();
        }
    }

    /**
     * Lifts both network blocks and turns automatic image loading on.
     */
    public final void enableImages() {
        if (this.webView != null) {
            final WebSettings settings = this.webView.getSettings();
            settings.setBlockNetworkImage(false);
            settings.setBlockNetworkLoads(false);
            settings.setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public final void onValueChanged(String key, boolean value) {
        if ("fullscreen".equals(key)) {
            this.setFullscreen(value);
        }
    }

    @SuppressLint("NewApi")
    public final synchronized void findAll(String query) {
        if (this.webView != null) {
            // findAllAsync exists from API 17 and reports through the FindListener; older devices
            // fall back to the blocking findAll.
            if (sdkVersion >= 17) {
                this.webView.findAllAsync(query);
            } else {
                this.webView.findAll(query);
            }
        }
    }

    public final void setupFindListener() {
        if (this.webView != null) {
            // A WebView holds a single FindListener, so this method and setupFindResultListener
            // replace each other; whichever ran last receives the results.
            this.webView.setFindListener(new FindResultForwarder(this));
        }
    }

    public final synchronized void findNextMatch() {
        if (this.webView != null) {
            // true searches forward; findPrevious passes false to search backward through the same
            // matches.
            this.webView.findNext(true);
        }
    }

    public final void setupFindResultListener() {
        if (this.webView != null) {
            this.webView.setFindListener(new NoOpFindListener(this));
        }
    }

    public final synchronized void findPrevious() {
        if (this.webView != null) {
            this.webView.findNext(false);
        }
    }

    @Deprecated
    public final synchronized void noop() {
    }

    public final int getProgress() {
        // Returns 100 for a destroyed tab, so progress displays treat it as fully loaded.
        return this.webView != null ? this.webView.getProgress() : 100;
    }

    public final String getLastUrl() {
        return this.lastUrl;
    }

    public final int getTabId() {
        return this.tabId;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final String getPageTitle() {
        return this.pageInfo.getTitle();
    }

    public final TabItem getPageInfo() {
        return this.pageInfo;
    }

    public final boolean isDesktopMode() {
        return this.desktopMode;
    }

    public final boolean isIncognito() {
        return this.incognito;
    }

    public final boolean isShown() {
        return this.webView != null && this.webView.isShown();
    }

    public final void refreshNavigation() {
        this.pageInfo.loadFavicon(this.listener.canGoForward());
    }

    public final boolean canGoBack() {
        return this.webView != null && this.webView.canGoBack();
    }

    public final boolean canGoForward() {
        return this.webView != null && this.webView.canGoForward();
    }

    public final synchronized ConfiguredWebView getWebView() {
        return this.webView;
    }

    /**
     * Returns a copy of the drawing cache, or null on low memory, a zero-size view, an empty cache
     * or an allocation failure. The bitmap made by createBitmap is separate from the cache, and
     * the cache is switched off again after a successful copy.
     */
    public final Bitmap getScreenshot() {
        if (AppUtils.getMemoryUsagePercent(this.activity) < 15) {
            return null;
        }
        try {
            if (this.webView != null && this.webView.getWidth() > 0 && this.webView.getHeight() > 0) {
                ConfiguredWebView webView = this.webView;
                webView.setDrawingCacheEnabled(true);
                this.webView.buildDrawingCache(true);
                Bitmap cache = this.webView.getDrawingCache();
                if (cache == null) {
                    return null;
                }
                Bitmap b = Bitmap.createBitmap(cache);
                if (b == null) {
                    return null;
                }
                this.webView.setDrawingCacheEnabled(false);
                return b;
            }
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        }
        return null;
    }

    public final boolean isColorInverted() {
        return this.colorsInverted;
    }

    public final boolean isPendingFlag() {
        return this.pendingFlag;
    }
}

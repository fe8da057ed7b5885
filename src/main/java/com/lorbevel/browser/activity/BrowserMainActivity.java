/*
 * Tab state is two TabList objects plus an incognito flag that picks the active one. newTab,
 * switchTab and closeTab each change a list's current index and the flag, then go through showTab,
 * which moves the chosen WebView into mBrowserFrame, hides or drops the other pages and swaps
 * between the home list and the page. Page events update the address bar, progress bar, video
 * badge and the ad-block counters kept in PreferenceStore. The static methods take the activity as
 * their first argument so that shared listener classes can call them. onCreate binds views before
 * restoring tabs and handling the launch intent, because showTab needs those views.
 */
package com.lorbevel.browser.activity;

import butterknife.ButterKnife;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.material.navigation.NavigationBarView;
import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.Download.DownloadsProActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.Notification.NotificationManagerActivity;
import com.lorbevel.browser.activity.Progressbar.AnimatedProgressBar;
import com.lorbevel.browser.activity.Settings.AdBlockSettings;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Settings.SettingsActivity;
import com.lorbevel.browser.activity.Sites.SitesActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;
import com.lorbevel.browser.app.AppComponentImpl;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.view.CustomLinearLayoutManager;

import java.util.List;
import java.util.Map;

import ads.AdManager;
import app.browser.TabViewCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.data.AdblockWhitelistManager;
import app.browser.data.ComponentProvider;
import app.browser.data.HistoryManager;
import app.browser.data.NotificationController;
import app.browser.utils.AppUtils;
import app.browser.utils.BrowserUtils;
import app.browser.web.BrowserTab;
import app.cache.PreferenceStore;
import app.cache.TabList;
import app.dialog.ImageLongPressMenu;
import app.browser.utils.DownloadNotifier;
import app.download.model.DownloadItem;
import app.download.ui.DownloadListener2;
import app.download.ui.DownloadManagerHolder;
import app.download.ui.DownloadingFragment3;
import app.handlers.ActivityClickListener;
import app.handlers.ActivityHolder;
import app.handlers.ActivityTouchListener;
import app.handlers.CallbackAdapter;
import app.handlers.CheckedChangeListener;
import app.handlers.ConsumingTouchListener;
import app.handlers.DialogClickListener;
import app.handlers.DialogCloseListener;
import app.handlers.DispatchClickListener;
import app.handlers.DispatchRunnable;
import app.handlers.StubClickListener;
import app.handlers.TaskRunnable;
import app.handlers.ViewRunnable;
import app.speeddial.HomeAdapter;
import app.tabs.TabManagerFragment;
import browser.adblock.AdBlockDialogController;
import butterknife.Unbinder;
import fastweb.browser.mini.R;
import panel.BrowserPanel;
import permissions.PermissionCallback;
import permissions.PermissionHandler2;
import tasks.AppExecutors;
import tasks.WorkRequest;

/**
 * The main browser screen: normal and private tabs (TabList from ComponentProvider), the address
 * bar, the home page (HomeAdapter), the options sheet, the tab manager and the videos found on a
 * page. Web pages report to it through WebViewCallbacks; the tab manager through TabViewCallbacks.
 */
public class BrowserMainActivity extends ThemableBrowserActivity implements WebViewCallbacks, TabViewCallbacks {

    /** Read by the shared dispatch listeners; its value is not used. */
    public static int requestCodeBase = 0;

    /**
     * onActivityResult hands the chooser's result for this code to filePathCallback.
     */
    static final int REQUEST_FILE_CHOOSER = 1;
    /**
     * The result for this code carries a chosen entry in the "URL" extra, which is loaded in the
     * current tab.
     */
    static final int REQUEST_SITES = 3;
    /** HomeAdapter starts speech input with this code too. */
    static final int REQUEST_VOICE = 37;
    /** AppUtils.requestDefaultBrowser uses this code. */
    static final int REQUEST_DEFAULT_BROWSER = 29999;

    /**
     * Set in onCreate and onResume; onDestroy clears it only while it still points at this
     * activity, so a newer activity's reference survives an older one's destroy.
     */
    private static BrowserMainActivity instance;
    /**
     * Static and incremented for every BrowserTab made here (restore, newTab, background tabs), so
     * ids stay distinct across activity instances in one process.
     */
    private static int nextTabId = 1;

    /**
     * Holds the WebViews of the tabs; showTab keeps only the current one visible and drops pages
     * that neither list holds.
     */
    FrameLayout mBrowserFrame;
    ImageView floatingImage;
    TextView downloadCount;
    /**
     * The floating download badge; setFlags shows or hides it.
     */
    RelativeLayout down_img_container;
    ViewGroup mUiLayout;
    ViewGroup mToolbarLayout;
    AnimatedProgressBar mProgressBar;
    LinearLayout mSearchBar;
    Toolbar mToolbar;

    /**
     * Besides settings, it keeps the tab layout position (0 normal, 1 private) that the tab screen
     * and onPageStarted read.
     */
    PreferenceStore mPreferenceStore;
    /** The panel of the videos found on the page; the start button and the badge both open it. */
    BrowserPanel controller;
    /**
     * The same object as controller; both fields are set together in bindViews.
     */
    BrowserPanel browserPanel;
    /**
     * downloadListener is added in onCreate and removed in onDestroy.
     */
    DownloadManagerHolder downloadManager;
    View urlDeleteIcon;
    View urlVoiceIcon;
    public boolean newTabAnimating;
    public boolean tabsFragmentShown;

    EditText urlInput;
    ImageView siteIcon;
    TextView tabsCount;
    RecyclerView homeList;
    HomeAdapter homeAdapter;
    LinearLayout findBar;
    EditText findInput;
    private NavigationBarView bottomNavigation;

    private TabList normalTabs;
    private TabList privateTabs;
    /**
     * Picks the active list: true means privateTabs. newTab, switchTab, closeTab, onPageStarted
     * and reload change it.
     */
    private boolean incognito;
    /**
     * Prefix of a search; buildUrl appends "%s" to it for the query.
     */
    private String searchUrl;
    private Rect transitionSource;
    /**
     * Last value given to updateToolbarTranslation.
     */
    private float toolbarTranslation;
    /**
     * Guards clearCache and onPause2 so repeated scroll events do not restart the toolbar
     * animation.
     */
    private boolean toolbarShown = true;

    private AdBlockDialogController adBlockDialog;
    private PermissionHandler2 permissionHandler;
    /**
     * The page's pending file request; it must be answered once, with a result or null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Non-null exactly while a page's full-screen view is up; back and onHideCustomView check it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullScreenContainer;
    /**
     * Saved before full screen starts and restored by hideCustomView.
     */
    private int originalOrientation;
    /**
     * Set from a push intent; onBackPressed shows an ad only when back leaves the activity.
     */
    private boolean interstitialOnClose;
    /**
     * Kept so that dismissDialog can close it later.
     */
    private Dialog defaultBrowserDialog;
    /**
     * One instance, so the removeListener call in onDestroy matches the earlier addListener.
     */
    private final DownloadPauseListener downloadListener = new DownloadPauseListener();
    private Unbinder unbinder;

    /**
     * Null before the first onCreate and after the current instance is destroyed.
     */
    public static BrowserMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so that code run by the following steps can already reach this activity
        // through getInstance.
        instance = this;
        setContentView(R.layout.activity_browser_main);
        unbinder = ButterKnife.bind(this);
        ((AppComponentImpl) BrowserApplication.getAppComponent()).inject(this);
        // The store is read by applySearchEngine and the restore step below, so it must be set
        // first.
        mPreferenceStore = PreferenceStore.getInstance(this);
        AppUtils.setHostActivity(this);

        // The two lists live in ComponentProvider so that the tab screens and the clean-up code
        // see the same ones; the controllers are made for the memory hooks of the application.
        normalTabs = ComponentProvider.getInstance().getNormalTabs();
        privateTabs = ComponentProvider.getInstance().getPrivateTabs();
        ((AppComponentImpl) BrowserApplication.getAppComponent()).inject(normalTabs);
        ComponentProvider.getInstance().getNormalTabController(this);
        ComponentProvider.getInstance().getPrivateTabController(this);
        // searchUrl must be set before any tab loads, since buildUrl reads it.
        applySearchEngine();

        // The views must exist before showTab runs below, because it touches homeList, tabsCount
        // and the navigation bar.
        bindViews();
        downloadManager = DownloadManagerHolder.getInstance(this);
        // From here on, download events post notifications through DownloadPauseListener.
        downloadManager.addListener(downloadListener);

        // The cookie setting is applied off the UI thread before the first page loads.
        WorkRequest.create(new StartupTaskCallback(this))
                .subscribeOn(AppExecutors.getInstance().background())
                .observeOn(AppExecutors.mainThread())
                .subscribe(new DownloadTaskListener());

        // The normal tabs of the last session come back (private tabs are never saved).
        if (normalTabs.size() == 0 && mPreferenceStore.isRestoreClosed()) {
            // Only when no tabs are held yet and the setting asks for it; each saved URL becomes a
            // hidden tab, and only the current one is shown later.
            for (String url : normalTabs.load()) {
                BrowserTab tab = new BrowserTab(this, url, false, nextTabId++);
                tab.setVisibility(View.GONE);
                normalTabs.add(tab);
            }
        }
        // A tab opened by the intent is already on screen; otherwise the saved current tab is
        // shown, or a blank tab when nothing was restored.
        if (!handleIntent(getIntent())) {
            if (normalTabs.size() == 0) {
                newTab(null, false);
            } else {
                showTab(normalTabs.getCurrentTab());
            }
        }
        checkInstallReferrer();
        // Shows only if the user has not set or declined it and the app is not already the
        // default.
        showDefaultBrowserDialog();
    }

    private void bindViews() {
        urlInput = findViewById(R.id.url_input);
        siteIcon = findViewById(R.id.site_icon);
        tabsCount = findViewById(R.id.tabs_count);
        urlDeleteIcon = findViewById(R.id.url_delete_icon);
        urlVoiceIcon = findViewById(R.id.url_voice_icon);
        homeList = findViewById(R.id.home_list);
        findBar = findViewById(R.id.find_bar);
        findInput = findViewById(R.id.find_input);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        // Typing in the address bar feeds SearchTextWatcher.
        urlInput.addTextChangedListener(new SearchTextWatcher(this));
        urlInput.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter counts only on key-down, so one key press loads once instead of
            // twice.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            // Returning true consumes the Go/Search/Enter action; other actions fall through to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                loadUrl(urlInput.getText().toString());
                hideKeyboard(urlInput);
                urlInput.clearFocus();
                return true;
            }
            return false;
        });
        // Clears the typed text only; the page is left as it is.
        urlDeleteIcon.setOnClickListener(v -> urlInput.setText(""));
        urlVoiceIcon.setOnClickListener(new ActivityClickListener(this, 0));
        siteIcon.setOnClickListener(new ProgressRunnable(this, 1));
        findViewById(R.id.reload_icon).setOnClickListener(new DispatchClickListener(this, 0));
        findViewById(R.id.ad_block_shield).setOnClickListener(v -> showAdBlockDialog());
        // Made before any page event can call onPermissionRequest, which uses this controller.
        adBlockDialog = new AdBlockDialogController(this);
        // The controller drives the background, shield, wheel and counter views of the ad-block
        // button.
        adBlockDialog.bindViews(findViewById(R.id.ad_block_bg), findViewById(R.id.ad_block_shield),
                findViewById(R.id.ad_block_wheel), findViewById(R.id.ad_block_count));
        tabsCount.setOnClickListener(new ViewActionClickListener(this, 0));
        findViewById(R.id.clear_data_icon).setOnClickListener(new MainActivityClickListener(this));
        findViewById(R.id.rate_us_icon).setOnClickListener(new PremiumPromptClickListener(this));
        findViewById(R.id.news_fab).setOnClickListener(new ActivityClickListener(this, 1));
        findViewById(R.id.home_start).setOnClickListener(new BrowserMainClickListener(this, 0));
        findViewById(R.id.indicators).setOnTouchListener(new ActivityTouchListener(this));
        findViewById(R.id.suggestion_view).setOnTouchListener(new ConsumingTouchListener());
        findViewById(R.id.toolbar_top).setOnClickListener(new StubClickListener());

        // controller and browserPanel point at the same panel object.
        browserPanel = new BrowserPanel(this);
        controller = browserPanel;
        floatingImage.setOnClickListener(new BrowserMainClickListener(this, 1));
        // The badge count opens the videos through its own listener.
        downloadCount.setOnClickListener(new MultiActionClickListener(this, 0));

        mToolbar.inflateMenu(R.menu.browser_toolbar_menu);
        // The toolbar menu offers find-in-page and desktop site; onToolbarItem handles both.
        mToolbar.setOnMenuItemClickListener(this::onToolbarItem);
        bottomNavigation.setOnItemSelectedListener(new CallbackAdapter(this));

        // Any editor action on the find field searches the whole page for its text and consumes
        // the action.
        findInput.setOnEditorActionListener((v, actionId, event) -> {
            BrowserTab tab = currentTab();
            if (tab != null) {
                tab.findAll(findInput.getText().toString());
            }
            return true;
        });
        // Moves to the next match of the last findAll.
        findViewById(R.id.find_next).setOnClickListener(v -> {
            BrowserTab tab = currentTab();
            if (tab != null) {
                tab.findNextMatch();
            }
        });
        findViewById(R.id.find_close).setOnClickListener(v -> closeFindBar());

        homeAdapter = new HomeAdapter(this);
        homeAdapter.populateItems();
        // The home page is a list (speed dial, tiles) built by HomeAdapter.
        homeList.setLayoutManager(new CustomLinearLayoutManager(this));
        homeList.setAdapter(homeAdapter);

        // The news swipe hint is shown or hidden from a saved flag.
        refreshSwipeHint();
    }

    /**
     * Returns true for the two handled items even when there is no current tab, so the menu still
     * counts them as handled.
     */
    private boolean onToolbarItem(MenuItem item) {
        BrowserTab tab = currentTab();
        if (item.getItemId() == R.id.action_find_in_page) {
            findBar.setVisibility(View.VISIBLE);
            findInput.requestFocus();
            if (tab != null) {
                tab.setupFindListener();
            }
            return true;
        }
        if (item.getItemId() == R.id.action_desktop_site) {
            if (tab != null) {
                // The check mark is taken from the tab after the toggle, and the reload makes the
                // page load again in the new mode.
                tab.toggleDesktopMode(this);
                item.setChecked(tab.isDesktopMode());
                tab.reload();
            }
            return true;
        }
        return false;
    }

    /**
     * Matches are cleared in the page before the bar goes, so no highlight stays behind.
     */
    private void closeFindBar() {
        BrowserTab tab = currentTab();
        if (tab != null) {
            tab.clearMatches();
        }
        findInput.setText("");
        findBar.setVisibility(View.GONE);
        hideKeyboard(findInput);
    }

    // ----------------------------------------------------------------------------------------
    // Intents

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Opens what the intent asks for: a web link (VIEW http/https), a search or URL from the
     * download screens (OpenNewTab + SearchKey), or a push notification's launch URL. Returns
     * whether a tab was opened.
     */
    boolean handleIntent(Intent intent) {
        // A null intent opens nothing, so onCreate falls back to the saved or a new tab.
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        // The push path is checked first, so a push intent that also has OpenNewTab takes the push
        // path.
        if (extras != null && extras.containsKey("push_Id")) {
            return handlePush(intent);
        }
        if (extras != null && extras.getBoolean("OpenNewTab", false)) {
            String key = extras.getString("SearchKey");
            // A blank key opens the home page; a new tab keeps the current mode.
            newTab(key == null || key.trim().isEmpty() ? null : buildUrl(key), incognito);
            return true;
        }
        Uri data = intent.getData();
        // Only http and https links open; other schemes return false.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
            String scheme = data.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                newTab(data.toString(), false);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the launch URL opened in a new tab; false lets onCreate show a tab as
     * usual.
     */
    private boolean handlePush(Intent intent) {
        int pushId = intent.getIntExtra("push_Id", -1);
        // The notification is dismissed only when openReport is "true" and a push_Id was present
        // (-1 marks a missing id).
        if ("true".equalsIgnoreCase(intent.getStringExtra("openReport")) && pushId != -1) {
            NotificationController.getInstance(this);
            NotificationController.dismissNotification(pushId);
        }
        // Reset on every push, so a push without the extra turns the close ad off.
        interstitialOnClose = "true".equalsIgnoreCase(intent.getStringExtra("show_interstitial_ad_close"));
        if ("true".equalsIgnoreCase(intent.getStringExtra("show_interstitial_ad_start"))) {
            AdManager.showAd(this);
        }
        String url = intent.getStringExtra("launchURL");
        // A missing URL or one that is not http/https opens nothing.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // Returns false after starting the in-app page, so onCreate still puts a tab behind it.
        if (intent.getBooleanExtra("webStatus", false)) {
            // Web pages of a push open in the in-app page, as from the notification list.
            Intent page = new Intent(this, WebViewActivity.class);
            page.putExtra("webview_url", url);
            page.putExtra("webview_title", intent.getStringExtra("title"));
            page.putExtra("webview_title_update", true);
            startActivity(page);
            return false;
        }
        newTab(url, false);
        return true;
    }

    // ----------------------------------------------------------------------------------------
    // Tabs

    /** The list of the mode on screen: private tabs in incognito mode, else normal tabs. */
    public TabList getActiveTabManager() {
        // Every tab operation without an explicit mode goes through this choice.
        return incognito ? privateTabs : normalTabs;
    }

    BrowserTab currentTab() {
        TabList list = getActiveTabManager();
        // Null when the list is null or has no current tab; callers check for null.
        return list == null ? null : list.getCurrentTab();
    }

    public boolean isIncognitoMode() {
        return incognito;
    }

    public boolean isPrivateSession() {
        return incognito;
    }

    /** The dark look (private mode or night mode) of the overlays. */
    public boolean isAdvancedMode() {
        // Night mode alone also counts, so this can be true with incognito false.
        return incognito || mPreferenceStore.isNightMode();
    }

    /** Opens url (null: the home page) in a new tab of the given mode and shows it. */
    BrowserTab newTab(String url, boolean isPrivate) {
        BrowserTab old = currentTab();
        if (old != null) {
            old.onPause();
        }
        BrowserTab tab = new BrowserTab(this, url, isPrivate, nextTabId++);
        TabList list = isPrivate ? privateTabs : normalTabs;
        list.add(tab);
        // The new tab is last in its list, at index size - 1, and becomes current.
        list.setCurrentIndex(list.size() - 1);
        // The mode must match the new tab before showTab, because updateTabUi skips any tab that
        // is not currentTab().
        incognito = isPrivate;
        // Saved so the tab screen and onPageStarted open the same list (0 normal, 1 private).
        mPreferenceStore.setTabLayoutPosition(isPrivate ? 1 : 0);
        showTab(tab);
        return tab;
    }

    /** Puts the tab's page (or the home page for a blank tab) on screen. */
    void showTab(BrowserTab tab) {
        // Counts down because removeViewAt shifts later children; going backward keeps the indices
        // that are still to visit valid.
        for (int i = mBrowserFrame.getChildCount() - 1; i >= 0; i--) {
            View child = mBrowserFrame.getChildAt(i);
            if (tab == null || child != tab.getWebView()) {
                child.setVisibility(View.GONE);
                // Pages of tabs that a list dropped (closed or cleared elsewhere) leave the frame.
                if (!holdsPage(normalTabs, child) && !holdsPage(privateTabs, child)) {
                    mBrowserFrame.removeViewAt(i);
                }
            }
        }
        if (tab != null) {
            WebView view = tab.getWebView();
            // A WebView can have only one parent, so it is removed from any other parent before
            // being added here; adding a view that already has a parent throws.
            if (view.getParent() != mBrowserFrame) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mBrowserFrame.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            tab.setVisibility(View.VISIBLE);
            // Resumes the page and gives it focus after it becomes visible.
            tab.onResume();
            tab.requestWebFocus();
        }
        // The home page is shown for a null tab or a blank URL, for example "" or "about:blank".
        boolean home = tab == null || isBlank(tab.getUrl());
        showHome(home);
        updateTabUi(tab);
        updateTabsCount();
        // With videosFound false, setFlags hides the video badge, so a tab switch never carries
        // over the previous page's badge.
        setFlags(false, false);
    }

    /**
     * The home page (with the top strip) or the page of the tab; on a page the top strip goes
     * once the layout is done.
     */
    void showHome(boolean home) {
        homeList.setVisibility(home ? View.VISIBLE : View.GONE);
        mBrowserFrame.setVisibility(home ? View.GONE : View.VISIBLE);
        if (home) {
            findViewById(R.id.toolbar_top).setVisibility(View.VISIBLE);
            // The tiles are read again each time the home page shows, so changes made elsewhere
            // appear.
            homeAdapter.populateItems();
            homeAdapter.notifyDataSetChanged();
        } else if (findViewById(R.id.toolbar_top).getVisibility() == View.VISIBLE) {
            mUiLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RunOnLayoutListener(mUiLayout, new ViewRunnable(this, 0)));
            mUiLayout.requestLayout();
        }
    }

    /**
     * Matches by identity against each tab's WebView; it is linear in the list size.
     */
    private static boolean holdsPage(TabList list, View page) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getTab(i).getWebView() == page) {
                return true;
            }
        }
        return false;
    }

    /**
     * "", null, any "data:" URL, "about:blank" and "about:home" all count as blank and bring the
     * home page.
     */
    static boolean isBlank(String url) {
        return url == null || url.isEmpty() || url.startsWith("data:") || url.equals("about:blank")
                || url.equals("about:home");
    }

    /**
     * An index outside the list is ignored, and nothing changes.
     */
    private void switchTab(int position, boolean isPrivate) {
        TabList list = isPrivate ? privateTabs : normalTabs;
        if (position < 0 || position >= list.size()) {
            return;
        }
        BrowserTab old = currentTab();
        // The old tab is paused only if it differs from the target; re-selecting the shown tab
        // just resumes it in showTab.
        if (old != null && old != list.getTab(position)) {
            old.onPause();
        }
        list.setCurrentIndex(position);
        // As in newTab, the mode is set before showTab so that updateTabUi accepts the tab.
        incognito = isPrivate;
        mPreferenceStore.setTabLayoutPosition(isPrivate ? 1 : 0);
        showTab(list.getTab(position));
    }

    /** Closes the tab at position in the given list; an emptied list gets a new blank tab. */
    private void closeTab(TabList list, int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        BrowserTab tab = list.remove(position);
        if (tab != null) {
            // The page leaves the frame before it is destroyed, so showTab never finds a destroyed
            // view.
            mBrowserFrame.removeView(tab.getWebView());
            tab.destroy();
        }
        // If private tabs run out, the screen goes back to normal mode and opens a blank normal
        // tab only if that list is empty too. If normal tabs run out in normal mode, a blank tab
        // is opened. If they run out while private mode shows, nothing is added.
        if (list.size() == 0) {
            if (list == privateTabs) {
                incognito = false;
                mPreferenceStore.setTabLayoutPosition(0);
                if (normalTabs.size() == 0) {
                    newTab(null, false);
                    return;
                }
            } else if (!incognito) {
                newTab(null, false);
                return;
            }
        } else if (list.getCurrentIndex() >= list.size()) {
            list.setCurrentIndex(list.size() - 1);
        }
        showTab(currentTab());
    }

    /**
     * Counts the tabs of the mode on screen only.
     */
    private void updateTabsCount() {
        tabsCount.setText(String.valueOf(getActiveTabManager().size()));
    }

    /** Address bar, site icon and navigation state for the tab on screen. */
    private void updateTabUi(BrowserTab tab) {
        // Updates for background tabs are dropped; only the tab on screen drives the bar.
        if (tab == null || tab != currentTab()) {
            return;
        }
        String url = tab.getUrl();
        // The text is not replaced while the user is typing in the bar.
        if (!urlInput.hasFocus()) {
            urlInput.setText(isBlank(url) ? "" : url);
        }
        // The argument is the dark-look flag that canGoForward returns; a missing icon shows the
        // default one.
        Bitmap icon = tab.getPageInfo().loadFavicon(canGoForward());
        if (icon != null) {
            siteIcon.setImageBitmap(icon);
        } else {
            siteIcon.setImageResource(R.drawable.ic_site_default);
        }
        // Back and forward are enabled from the tab's own history.
        bottomNavigation.getMenu().findItem(R.id.nav_back).setEnabled(tab.canGoBack());
        bottomNavigation.getMenu().findItem(R.id.nav_forward).setEnabled(tab.canGoForward());
    }

    /** Screen bounds of the tab card that was tapped in the tab screen. */
    public void setTransitionSource(Rect source) {
        this.transitionSource = source;
    }

    // ----------------------------------------------------------------------------------------
    // Loading

    private void applySearchEngine() {
        switch (mPreferenceStore.getSearch()) {
            case 2:
                searchUrl = "https://www.bing.com/search?q=";
                break;
            case 3:
                searchUrl = "https://search.yahoo.com/search?p=";
                break;
            case 4:
                searchUrl = "https://duckduckgo.com/?q=";
                break;
            case 5:
                searchUrl = "https://yandex.com/search/?text=";
                break;
            default:
                searchUrl = mPreferenceStore.getSearchUrl();
                break;
        }
    }

    /** A URL as typed, or a search of the chosen engine for anything else. */
    String buildUrl(String query) {
        // The template is searchUrl followed by "%s", the place where BrowserUtils puts the query;
        // an empty result falls back to the trimmed input as typed.
        String url = BrowserUtils.buildUrl(this, query, true, searchUrl + "%s");
        return url.isEmpty() ? query.trim() : url;
    }

    @Override
    public void loadUrl(String query) {
        // Null or blank input is ignored.
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        // A search row of the suggestion list ("Search for" and the text) searches its text.
        String label = getString(R.string.suggestion) + " ";
        if (query.startsWith(label)) {
            query = query.substring(label.length());
        }
        String url = buildUrl(query);
        // Without a current tab the URL opens in a new tab of the current mode; otherwise the tab
        // loads it, and showTab swaps from the home page to the page.
        BrowserTab tab = currentTab();
        if (tab == null) {
            newTab(url, incognito);
            return;
        }
        tab.loadUrl(url);
        showTab(tab);
    }

    @Override
    public boolean shouldOverride(String url) {
        loadUrl(url);
        return true;
    }

    /** The search engine may have changed (HomeAdapter's engine dialog). */
    public void resumeActivity() {
        applySearchEngine();
        homeAdapter.populateItems();
        homeAdapter.notifyDataSetChanged();
    }

    public void openWebViewActivity(String url, String title, boolean gameFullScreen, boolean forceOpenWebView,
                                    boolean titleUpdate, int multiMedia, int videoFullScreen, int multiWindow,
                                    int launchType, boolean privateMode) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_game_full_screen", gameFullScreen);
        intent.putExtra("webview_force_open_webview", forceOpenWebView);
        intent.putExtra("webview_title_update", titleUpdate);
        intent.putExtra("webview_multi_media", multiMedia);
        intent.putExtra("webview_video_fullscreens", videoFullScreen);
        intent.putExtra("webview_multiwindow", multiWindow);
        intent.putExtra("launch_Intent", launchType);
        // The page opens private if the caller asks or if private mode is on now.
        intent.putExtra("webview_private_mode", privateMode || incognito);
        startActivity(intent);
    }

    /** The search overlay closed: the address bar shows the page again. */
    public void onSearchClosed() {
        // Puts the page's URL back in the address bar once the search overlay is gone.
        updateTabUi(currentTab());
        hideKeyboard(urlInput);
    }

    /** Today's trending search becomes the hint of the address bar. */
    public void data(String trendingTitle) {
        // A null or empty title leaves the old hint.
        if (trendingTitle != null && !trendingTitle.isEmpty()) {
            urlInput.setHint(trendingTitle);
        }
    }

    /**
     * The spoken result comes back in onActivityResult under REQUEST_VOICE; with no recognizer
     * installed, a toast is shown instead.
     */
    public void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, REQUEST_VOICE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.search_or_type_url, Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts a download of the videos found on the page; the task id is returned. */
    public long queueDownload(String title, String url) {
        // A URL containing ".m3u8" (an HLS playlist) starts through startDownloadQuietly; all
        // other URLs go through startDownload.
        if (url != null && url.contains(".m3u8")) {
            return downloadManager.startDownloadQuietly(this, title, url);
        }
        return downloadManager.startDownload(this, title, url);
    }

    // ----------------------------------------------------------------------------------------
    // WebViewCallbacks: page events

    @Override
    public TabList getSettings() {
        return privateTabs;
    }

    @Override
    public TabList getHistory() {
        return normalTabs;
    }

    /** The address bar follows the page on screen. */
    @Override
    public void setTitle(String url) {
        if (url != null && !urlInput.hasFocus()) {
            urlInput.setText(isBlank(url) ? "" : url);
        }
        BrowserTab tab = currentTab();
        if (tab != null) {
            showHome(isBlank(tab.getUrl()) && isBlank(url));
        }
    }

    /** A page title arrived: it is recorded in the history (not in private mode). */
    @Override
    public void evaluateScript(String title, String url) {
        BrowserTab tab = currentTab();
        if (title == null || url == null || BrowserUtils.isLocalOrSpecialUrl(url)) {
            return;
        }
        if (tab != null && tab.isIncognito()) {
            return;
        }
        // previous is the back-list entry before the current one, or null on the first entry.
        String previous = null;
        if (tab != null) {
            android.webkit.WebBackForwardList list = tab.getWebView().copyBackForwardList();
            if (list.getCurrentIndex() > 0) {
                previous = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();
            }
        }
        // The write is done on the IO executor, off the UI thread.
        BrowserApplication.getIoExecutor().execute(new DispatchRunnable(this, previous, url, title, 0));
    }

    /** Writes one history entry; runs on the IO executor. */
    public static void saveHistoryEntry(BrowserMainActivity activity, String previousUrl, String url, String title) {
        if (activity.incognito) {
            return;
        }
        HistoryManager.getInstance(activity).recordVisit(previousUrl, url, title);
    }

    /** The tab list closed: the current tab of the chosen mode is shown again. */
    @Override
    public void onPageStarted() {
        incognito = mPreferenceStore.getTabLayoutPosition() == 1 && privateTabs.size() > 0;
        // An empty active list gets a blank tab instead of showing nothing.
        if (getActiveTabManager().size() == 0) {
            newTab(null, incognito);
            return;
        }
        showTab(currentTab());
    }

    /** A new page started: the ad-block count of the page starts again. */
    @Override
    public void refresh() {
        mPreferenceStore.setAdBlockInCurrentPage(0);
    }

    /** Videos found by the page scripts: their indicator is brought up to date. */
    @Override
    public void refresh(boolean clearHistory, boolean clearCache) {
        setFlags(true, false);
    }

    /** A page finished: its host is the site the ad-block dialog speaks of. */
    @Override
    public void onPermissionRequest() {
        BrowserTab tab = currentTab();
        String url = tab == null ? null : tab.getUrl();
        if (url == null || isBlank(url)) {
            mPreferenceStore.setAdBlockSite("");
        } else {
            mPreferenceStore.setAdBlockSite(AppUtils.extractHost(url.replaceFirst("http://", "").replaceFirst("https://", "")));
        }
        // The shield shows whether the site is filtered and counts up the page's blocked requests.
        adBlockDialog.setBlockState(isAdBlockOnSite());
        adBlockDialog.animateCount();
    }

    @Override
    public void onPageFinished() {
        updateTabUi(currentTab());
    }

    /** The tab's title, URL or icon changed. */
    @Override
    public void setClient(BrowserTab client) {
        updateTabUi(client);
    }

    /** Page progress: 100 ends the bar. */
    @Override
    public void selectTab(int progress) {
        mProgressBar.setProgress(progress);
    }

    @Override
    public void setProgressValue(int value) {
        mProgressBar.setProgress(value);
    }

    /** Loading on or off: the reload icon reads stop while a page loads. */
    @Override
    public void setBlocked(boolean loading) {
        ImageView reload = findViewById(R.id.reload_icon);
        reload.setImageResource(loading ? R.drawable.ic_url_clear : R.drawable.ic_fab_reload);
        reload.setTag(loading);
    }

    /** The floating download button shows while the page offers videos. */
    @Override
    public void setFlags(boolean videosFound, boolean unused) {
        // The WebView's request thread calls this too: the views change on the UI thread, with a
        // video that a probe listed in the meantime.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> setFlags(videosFound || !VideoDownloaderItem.getVideoList().isEmpty(), unused));
            return;
        }
        // With videosFound false the list is not read, and the badge shows only for a page video,
        // which also needs videosFound.
        List<?> videos = videosFound ? VideoDownloaderItem.getVideoList() : null;
        if (videos == null || videos.isEmpty()) {
            // A video that the page's scripts reported has the video download screen.
            boolean pageVideo = videosFound && VideoDownloaderItem.getFinalVideoDownloadUrl() != null;
            downloadCount.setText("1");
            down_img_container.setVisibility(pageVideo ? View.VISIBLE : View.GONE);
            return;
        }
        // The badge shows how many videos were listed.
        downloadCount.setText(String.valueOf(videos.size()));
        down_img_container.setVisibility(View.VISIBLE);
    }

    /** The ad blocker counted blocked requests on the page. */
    @Override
    public void onBlockedChanged(int blocked) {
        int page = mPreferenceStore.getAdBlockInCurrentPage();
        if (blocked > page) {
            mPreferenceStore.setAllTimeAdBlockCount(mPreferenceStore.getAllTimeAdBlockCount() + blocked - page);
        }
        mPreferenceStore.setAdBlockInCurrentPage(blocked);
    }

    @Override
    public void updateWhitelisted() {
        mPreferenceStore.setAdBlockInCurrentPage(0);
    }

    /** Dark look (private or night) of the default site icon. */
    @Override
    public boolean canGoForward() {
        return isAdvancedMode();
    }

    /** Page scrolled down: the toolbar comes back. */
    @Override
    public void clearCache() {
        if (toolbarShown) {
            return;
        }
        toolbarShown = true;
        int height = mToolbarLayout.getHeight();
        // The animation is built from the toolbar's current height; it is given the activity.
        ToolbarSlideAnimation animation = new ToolbarSlideAnimation(this, height);
        animation.setDuration(200);
        mToolbarLayout.startAnimation(animation);
    }

    /** Page scrolled up: the toolbar slides away. */
    @Override
    public void onPause2() {
        if (!toolbarShown) {
            return;
        }
        toolbarShown = false;
        // The toolbar moves up by its own height, and the pages move with it: y = 0 puts the frame
        // at minus the height.
        mToolbarLayout.animate().translationY(-mToolbarLayout.getHeight()).setDuration(200).start();
        updateToolbarTranslation(0);
    }

    /**
     * The pages follow the toolbar: y is how far it reaches into the screen (0 hidden, its
     * height shown), and the pages sit right below it.
     */
    void updateToolbarTranslation(float y) {
        toolbarTranslation = y;
        mBrowserFrame.setTranslationY(y - mToolbarLayout.getHeight());
    }

    // ----------------------------------------------------------------------------------------
    // WebViewCallbacks: tabs

    /** Long-press menu: open link in a new tab, in front (true) or behind (false). */
    @Override
    public void setUserAgent(String url, boolean foreground) {
        if (foreground) {
            newTab(url, incognito);
            return;
        }
        BrowserTab current = currentTab();
        TabList list = getActiveTabManager();
        // The background tab joins the active list hidden and paused.
        BrowserTab tab = new BrowserTab(this, url, incognito, nextTabId++);
        list.add(tab);
        tab.setVisibility(View.GONE);
        tab.onPause();
        if (current != null) {
            // The current index is set back to the tab on screen, so the new tab stays behind it.
            list.setCurrentIndex(indexOf(list, current));
        }
        updateTabsCount();
    }

    /**
     * Matches by identity; -1 when the tab is not in the list.
     */
    private static int indexOf(TabList list, BrowserTab tab) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getTab(i) == tab) {
                return i;
            }
        }
        return -1;
    }

    /** New tab (url null: home page), private when incognito. */
    @Override
    public boolean handleUrl(String url, boolean isPrivate) {
        newTab(url, isPrivate);
        return true;
    }

    @Override
    public void openTab(String url, boolean isPrivate) {
        newTab(url, isPrivate);
    }

    /** Switch to the tab at position of the normal or private list. */
    @Override
    public void setPageState(int position, boolean isPrivate) {
        switchTab(position, isPrivate);
    }

    /** Close the tab at position of the list that the tab screen shows. */
    @Override
    public void setScrollPosition(int position) {
        boolean privateList = mPreferenceStore.getTabLayoutPosition() == 1;
        closeTab(privateList ? privateTabs : normalTabs, position);
    }

    /** The page closed its window: its tab goes. */
    @Override
    public void setDownloadListener(BrowserTab tab) {
        for (TabList list : new TabList[]{normalTabs, privateTabs}) {
            int index = indexOf(list, tab);
            if (index >= 0) {
                closeTab(list, index);
                return;
            }
        }
    }

    /** The page opened a window: a new tab takes it. */
    @Override
    public void onCreateWindow(Message resultMsg) {
        if (resultMsg == null) {
            return;
        }
        // The new tab starts with "", which counts as blank, so the home page shows until the
        // opened window's page reports a URL.
        BrowserTab tab = newTab("", incognito);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(tab.getWebView());
        // The new WebView must be set on the transport before the message is sent back to the
        // opener.
        resultMsg.sendToTarget();
    }

    /** The data of the tabs was cleared by AppUtils.clearAllData. */
    @Override
    public void onDataCleared(String url, boolean isPrivate) {
        mBrowserFrame.removeAllViews();
        newTab(url, isPrivate);
    }

    /** Home, speed dial or history entries changed: the home page reloads them. */
    @Override
    public void clearHistory() {
        homeAdapter.populateItems();
        homeAdapter.notifyDataSetChanged();
        BrowserTab tab = currentTab();
        if (tab != null && !isBlank(tab.getUrl())) {
            tab.reload();
        }
    }

    @Override
    public void stopAll() {
        BrowserTab tab = currentTab();
        if (tab != null) {
            tab.stopLoading();
        }
    }

    @Override
    public void showErrorPage() {
        Toast.makeText(this, R.string.untitled, Toast.LENGTH_SHORT).show();
    }

    // ----------------------------------------------------------------------------------------
    // WebViewCallbacks: options sheet destinations

    /** 0 bookmarks, 1 history (Sites screen; a chosen entry comes back as "URL"). */
    @Override
    public void setZoom(int page) {
        Intent intent = new Intent(this, SitesActivity.class);
        intent.putExtra("IsIncognito", incognito);
        intent.putExtra("FragmentPos", page);
        startActivityForResult(intent, REQUEST_SITES);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /** Settings. */
    @Override
    public void goForward() {
        startWithMode(SettingsActivity.class);
    }

    /** Ad-block settings. */
    @Override
    public void goBack() {
        startWithMode(AdBlockSettings.class);
    }

    /** Share the app. */
    @Override
    public void onReceivedIcon() {
        // A plain-text share of the app name and package name through the system chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, getString(R.string.app_name), getPackageName()));
        startActivity(Intent.createChooser(share, getString(R.string.app_name)));
    }

    /** Downloads. */
    @Override
    public void requestFocus() {
        openDownloads();
    }

    @Override
    public void openDownloads() {
        startWithMode(BBDownloadActivity.class);
    }

    /** Fast downloads (the chunked download manager). */
    @Override
    public void onResume2() {
        startWithMode(DownloadsProActivity.class);
    }

    /** Notifications. */
    @Override
    public void onDestroy2() {
        startWithMode(NotificationManagerActivity.class);
    }

    @Override
    public void openStatusDownloader() {
        startWithMode(StatusSaverSplash.class);
    }

    @Override
    public void toggleAdBlock() {
        boolean enable = !mPreferenceStore.isAdBlockActive();
        PreferenceStore.setAdBlockEnabled(enable);
        clearHistory();
    }

    /**
     * Every screen opened here gets the current mode as "IsIncognito" and the same slide
     * transition.
     */
    private void startWithMode(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("IsIncognito", incognito);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    /**
     * Static so that shared listeners can call it; unlike startWithMode, it sets no transition.
     */
    public static void openNewsActivity(BrowserMainActivity activity) {
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("IsIncognito", activity.incognito);
        activity.startActivity(intent);
    }

    // ----------------------------------------------------------------------------------------
    // Full screen video, file chooser, permissions

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        onShowCustomViewWithOrientation(view, getRequestedOrientation(), callback);
    }

    @Override
    public void onShowCustomViewWithOrientation(View view, int orientation, WebChromeClient.CustomViewCallback callback) {
        // A null view or a second request while one is up is refused at once, and the page is told
        // its view is hidden so it does not wait.
        if (view == null || customView != null) {
            if (callback != null) {
                callback.onCustomViewHidden();
            }
            return;
        }
        // The orientation is saved before it changes, so hideCustomView can restore it.
        originalOrientation = getRequestedOrientation();
        customView = view;
        customViewCallback = callback;
        fullScreenContainer = new FrameLayout(this);
        // Opaque black fills the screen around the video.
        fullScreenContainer.setBackgroundColor(0xFF000000);
        fullScreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((FrameLayout) getWindow().getDecorView()).addView(fullScreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hides the status and navigation bars; sticky immersive brings them back only briefly on
        // a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setRequestedOrientation(orientation);
    }

    @Override
    public void hideCustomView() {
        // Does nothing when no full-screen view is up.
        if (customView == null) {
            return;
        }
        ((FrameLayout) getWindow().getDecorView()).removeView(fullScreenContainer);
        fullScreenContainer.removeAllViews();
        fullScreenContainer = null;
        customView = null;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(originalOrientation);
        // The page is told last, after the window has its normal look again.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /**
     * Two callers: the page leaving full screen (a custom view is up), and the options sheet's
     * clear-data item (none is).
     */
    @Override
    public void onHideCustomView() {
        if (customView != null) {
            hideCustomView();
        } else {
            startWithMode(ClearDataActivity.class);
        }
    }

    /** A page's window closed. */
    @Override
    public void onCloseWindow() {
        setDownloadListener(currentTab());
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> callback) {
        // A request that is still open gets null first, so the page waiting on it is not left
        // without an answer.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.addCategory(Intent.CATEGORY_OPENABLE);
        content.setType("*/*");
        startActivityForResult(Intent.createChooser(content, getString(R.string.app_name)), REQUEST_FILE_CHOOSER);
    }

    @Override
    public void requestPermissions(int code, PermissionCallback callback, Map<String, Object> params) {
        permissionHandler = new PermissionHandler2(this, code, callback, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            Uri[] result = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            // The first recognition result is loaded, through the same search handling as typed
            // text.
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                loadUrl(results.get(0));
            }
        } else if (requestCode == REQUEST_SITES && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("URL");
            if (url != null) {
                loadUrl(url);
            }
        } else if (requestCode == REQUEST_DEFAULT_BROWSER) {
            // After the system screen, the saved flag follows whether the app really became the
            // default.
            mPreferenceStore.setDefaultBrowserSet(isDefaultBrowser());
        }
    }

    /**
     * True only when the activity that the system picks for a plain http VIEW intent belongs to
     * this package.
     */
    private boolean isDefaultBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
        android.content.pm.ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    // ----------------------------------------------------------------------------------------
    // TabViewCallbacks (the tab screen)

    /** Back to the normal tabs. */
    @Override
    public void reload() {
        // Only switches the mode; the tab is shown later, when onPageStarted runs.
        incognito = false;
        mPreferenceStore.setTabLayoutPosition(0);
    }

    @Override
    public void closeTab() {
        // Closes the current tab of the mode on screen.
        TabList list = getActiveTabManager();
        closeTab(list, list.getCurrentIndex());
    }

    @Override
    public void setTabIndex(int position) {
        // Switches within the current mode's list.
        switchTab(position, incognito);
    }

    @Override
    public void hideTabs() {
        // Pops the top back-stack entry only while the tab screen exists, found by the class-name
        // tag that showOverlay gives it.
        Fragment tabs = getSupportFragmentManager().findFragmentByTag(TabManagerFragment.class.getName());
        if (tabs != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void stopLoading() {
        stopAll();
    }

    @Override
    public void setTabView(View v) {
        // All pages leave the frame; showTab puts the current WebView back later, because its
        // parent no longer matches.
        mBrowserFrame.removeAllViews();
        if (v != null) {
            mBrowserFrame.addView(v);
        }
    }

    @Override
    public void dismissDialog() {
        if (defaultBrowserDialog != null && defaultBrowserDialog.isShowing()) {
            defaultBrowserDialog.dismiss();
        }
    }

    @Override
    public void setPositiveButton2(DialogInterface.OnClickListener onClick) {
    }

    @Override
    public void setTabVisible(int position, boolean visible) {
        TabList list = getActiveTabManager();
        if (position >= 0 && position < list.size()) {
            list.getTab(position).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Buttons of the screen (through the shared dispatch listeners)

    /** Bottom navigation: back, forward, home, tabs, menu. Items are actions, never selected. */
    public static boolean handleBottomNav(BrowserMainActivity activity, MenuItem item) {
        // Back goes back in the page's history, otherwise from a page to the home page, and does
        // nothing on the home page.
        BrowserTab tab = activity.currentTab();
        int id = item.getItemId();
        if (id == R.id.nav_back) {
            if (tab != null && tab.canGoBack()) {
                tab.goBack();
            } else if (tab != null && !isBlank(tab.getUrl())) {
                activity.goHome();
            }
        } else if (id == R.id.nav_forward) {
            if (tab != null && tab.canGoForward()) {
                tab.goForward();
            }
        } else if (id == R.id.nav_home) {
            activity.goHome();
        } else if (id == R.id.nav_tabs) {
            openTabsFromMenu(activity);
        } else if (id == R.id.nav_menu) {
            activity.showOverlay(new OptionsFragment());
        }
        return false;
    }

    /** The home page replaces the page of the current tab. */
    void goHome() {
        // With no tab a blank one opens; otherwise the tab loads a blank page, and the home page
        // and an empty address bar replace the page.
        BrowserTab tab = currentTab();
        if (tab == null) {
            newTab(null, incognito);
            return;
        }
        tab.loadBlank();
        showHome(true);
        urlInput.setText("");
    }

    /** The home button of the page: the home page. */
    public static void handleStartButtonClick(BrowserMainActivity activity) {
        activity.goHome();
    }

    /** Reload, or stop while a page loads. */
    public static void refreshFromStatic(BrowserMainActivity activity) {
        BrowserTab tab = activity.currentTab();
        if (tab == null) {
            return;
        }
        Object loading = activity.findViewById(R.id.reload_icon).getTag();
        if (Boolean.TRUE.equals(loading)) {
            tab.stopLoading();
        } else {
            tab.reload();
        }
    }

    /** The site icon shows the current page's icon again. */
    public static void refreshSiteIcon(BrowserMainActivity activity) {
        // Asks the tab to refresh its navigation state before redrawing the bar.
        BrowserTab tab = activity.currentTab();
        if (tab != null) {
            tab.refreshNavigation();
            activity.updateTabUi(tab);
        }
    }

    /** The tab screen (normal and private tabs). */
    public static void openTabsFromMenu(BrowserMainActivity activity) {
        BrowserTab tab = activity.currentTab();
        if (tab != null) {
            // Captures the page before the tab screen opens.
            BrowserTab.captureWebView(tab);
        }
        activity.tabsFragmentShown = true;
        // Saves the mode on screen so the tab screen opens on the same list.
        activity.mPreferenceStore.setTabLayoutPosition(activity.incognito ? 1 : 0);
        activity.showOverlay(new TabManagerFragment());
    }

    /** The speed-dial tiles of the home page are read again. */
    public static void resetQuickAccess(BrowserMainActivity activity) {
        activity.homeAdapter.populateItems();
        activity.homeAdapter.notifyDataSetChanged();
    }

    /** Shows a sheet (options, tabs, videos) above the page; back removes it. */
    void showOverlay(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /** The videos found on the page. */
    public void showVideoSheet() {
        // With no listed videos but a page-reported video URL, the full download screen opens
        // instead of the sheet.
        if (VideoDownloaderItem.getVideoList().isEmpty() && VideoDownloaderItem.getFinalVideoDownloadUrl() != null) {
            startWithMode(VideoDownloaderActivity.class);
            return;
        }
        Fragment sheet = DownloadingFragment3.getInstance();
        // The sheet is one shared instance, and adding an already added fragment throws, so it is
        // added only once.
        if (!sheet.isAdded()) {
            showOverlay(sheet);
        }
    }

    private void showAdBlockDialog() {
        String host = currentHost();
        // A blank page, or a URL without a host, gives an empty domain.
        adBlockDialog.setDomain(host == null ? "" : host);
        adBlockDialog.setBlockState(isAdBlockOnSite());
        adBlockDialog.showDialog(this, new ActivityHolder(this));
    }

    /** The host of the current tab's page, or null. */
    private String currentHost() {
        BrowserTab tab = currentTab();
        // Null for a missing tab, a blank URL, or a URL without a host.
        return tab == null || isBlank(tab.getUrl()) ? null : Uri.parse(tab.getUrl()).getHost();
    }

    /** Whether ads are blocked on the current site: blocking is on and the site is not whitelisted. */
    private boolean isAdBlockOnSite() {
        return mPreferenceStore.isAdBlockActive() && !AdblockWhitelistManager.getInstance().isWhitelisted(currentHost());
    }

    /** 101: the user turned ad blocking on; 102: the site's switch changed (it goes on or off the whitelist). Both reload. */
    public static void onAdBlockResult(BrowserMainActivity activity, int code) {
        // Any other code changes nothing but still reloads the page; a blank page is not reloaded.
        if (code == 101) {
            PreferenceStore.setAdBlockEnabled(true);
        } else if (code == 102) {
            AdblockWhitelistManager.getInstance().toggleWhitelisted(activity.currentHost());
        }
        BrowserTab tab = activity.currentTab();
        if (tab != null && !isBlank(tab.getUrl())) {
            tab.reload();
        }
    }

    /** The clear-data dialog: browsing data, then the tabs start again. */
    void showClearDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_clear_dialog);
        View confirm = dialog.findViewById(R.id.confirm_button);
        View cancel = dialog.findViewById(R.id.cancel_popup);
        if (confirm != null) {
            confirm.setOnClickListener(new app.click.DialogActionListener(1, this, dialog));
        }
        if (cancel != null) {
            cancel.setOnClickListener(new DialogCloseListener(dialog, 1));
        }
        dialog.show();
    }

    /** Clear-data confirmed: private tabs go, browsing data is cleared. */
    public static void clearIncognitoAndDismiss(BrowserMainActivity activity, Dialog dialog) {
        // Closes from the end so the indices left to close stay valid; closing the last private
        // tab switches back to normal mode through closeTab.
        TabList list = activity.privateTabs;
        while (list.size() > 0) {
            activity.closeTab(list, list.size() - 1);
        }
        AppUtils.clearAllData(activity);
        dialog.dismiss();
    }

    /** Rate-us "later": asked again another day. */
    public static void resetRateUsAndDismiss(BrowserMainActivity activity, Dialog dialog) {
        activity.mPreferenceStore.setRatingStatus(false);
        dialog.dismiss();
    }

    /** First start: asks once to become the default browser. */
    private void showDefaultBrowserDialog() {
        if (mPreferenceStore.isDefaultBrowserSet() || mPreferenceStore.isDoNotShowAgain() || isDefaultBrowser()) {
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.default_browser_dialog);
        ((TextView) dialog.findViewById(R.id.default_browser_title)).setText(
                getString(R.string.set_default_browser_title, getString(R.string.app_name)));
        dialog.findViewById(R.id.default_browser_set).setOnClickListener(new DialogClickListener(0, this, dialog));
        dialog.findViewById(R.id.default_browser_later).setOnClickListener(new DialogCloseListener(dialog, 0));
        ((CheckBox) dialog.findViewById(R.id.default_browser_never)).setOnCheckedChangeListener(
                new CheckedChangeListener(mPreferenceStore, 0));
        // Kept so the tab screen can dismiss it through dismissDialog.
        defaultBrowserDialog = dialog;
        dialog.show();
    }

    /**
     * Once the swipe has been seen, the hint views become INVISIBLE, so they keep their space in
     * the layout.
     */
    private void refreshSwipeHint() {
        int hint = mPreferenceStore.isSwipeWatchStatus() ? View.INVISIBLE : View.VISIBLE;
        findViewById(R.id.newsIcon).setVisibility(hint);
        findViewById(R.id.swipe_text).setVisibility(hint);
        findViewById(R.id.indicators).setVisibility(hint);
    }

    // ----------------------------------------------------------------------------------------
    // Install referrer

    private void checkInstallReferrer() {
        // Runs only while the saved flag says the referrer has not been checked.
        if (settings.getIsCheckedInstallReferrer()) {
            return;
        }
        try {
            InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
            // The result arrives later in ReferrerResultListener, which receives the client too.
            client.startConnection(new ReferrerResultListener(this, client));
        } catch (RuntimeException e) {
            // No store service on this device: the referrer stays unchecked.
        }
    }

    /**
     * Stores the utm fields of the install referrer ("utm_source=...&utm_medium=..."), which
     * AppValidator reports to the server.
     */
    public static void processInstallReferrer(BrowserMainActivity activity, String referrer) {
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        // The referrer is put after "?" in a URI so that getQueryParameter can read it:
        // "utm_source=a&utm_medium=b" gives source "a", medium "b" and "" for the other three.
        Uri fields = Uri.parse("http://referrer/?" + referrer);
        PreferenceStore store = activity.mPreferenceStore;
        store.setInstallUtmSource(valueOf(fields, "utm_source"));
        store.setInstallUtmMedium(valueOf(fields, "utm_medium"));
        store.setInstallUtmCampaign(valueOf(fields, "utm_campaign"));
        store.setInstallUtmContent(valueOf(fields, "utm_content"));
        store.setInstallUtmTerm(valueOf(fields, "utm_term"));
    }

    /**
     * A missing parameter becomes "", never null.
     */
    private static String valueOf(Uri fields, String name) {
        String value = fields.getQueryParameter(name);
        return value == null ? "" : value;
    }

    // ----------------------------------------------------------------------------------------
    // Life cycle

    @Override
    public void onBackPressed() {
        if (customView != null) {
            hideCustomView();
            return;
        }
        if (findBar.getVisibility() == View.VISIBLE) {
            closeFindBar();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        BrowserTab tab = currentTab();
        if (tab != null && tab.canGoBack()) {
            tab.goBack();
            return;
        }
        if (tab != null && !isBlank(tab.getUrl())) {
            goHome();
            return;
        }
        // The close ad is shown only when back actually leaves the activity.
        if (interstitialOnClose) {
            AdManager.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again, in case another instance took the reference while this one was hidden.
        instance = this;
        AppUtils.setHostActivity(this);
        BrowserTab tab = currentTab();
        if (tab != null) {
            tab.onResume();
            // Timers are resumed along with the current tab.
            tab.resumeTimers();
        }
        updateTabsCount();
        // The search engine may have changed in Settings.
        applySearchEngine();
        // Tiles may have changed in the speed-dial screen.
        if (homeList.getVisibility() == View.VISIBLE) {
            homeAdapter.populateItems();
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BrowserTab tab = currentTab();
        if (tab != null) {
            // Only the current tab is paused; background tabs were paused when they were left.
            tab.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the normal tabs are saved; onCreate restores them.
        normalTabs.save();
    }

    @Override
    protected void onDestroy() {
        // The download listener is removed before the views are unbound, so no notification work
        // is posted for a destroyed screen.
        downloadManager.removeListener(downloadListener);
        unbinder.unbind();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Asks the input method to hide the keyboard for the window that holds the view; does nothing
     * when the service is missing.
     */
    static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The pro downloads as notifications: running (Pause), stopped (Resume), finished (Open). */
    private final class DownloadPauseListener implements DownloadListener2 {
        /**
         * Download events may come from other threads, so all notification work is posted to the
         * main thread through this handler.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        /** Started or resumed. */
        @Override
        public void onItemStatusChanged(long id) {
            // The long id is narrowed to the int task id that getTask takes; an unknown task posts
            // nothing.
            DownloadItem item = downloadManager.getTask((int) id);
            if (item != null) {
                main.post(new DownloadPauseTask(BrowserMainActivity.this, id, item.progress));
            }
        }

        /** Deleted. */
        @Override
        public void onItemInserted(long id) {
            main.post(() -> DownloadNotifier.cancelNotification(BrowserMainActivity.this, id));
        }

        @Override
        public void onListCleared() {
        }

        /** Finished. */
        @Override
        public void onItemDeleted(long id) {
            // The finished task's notification gets the "DownloadComplete" status.
            main.post(() -> notifyTask(id, "DownloadComplete"));
        }

        @Override
        public void onListUpdated() {
        }

        @Override
        public void onProgressChanged(double progress, long id) {
            main.post(new DownloadPauseTask(BrowserMainActivity.this, id, progress));
        }

        /** Paused or failed. */
        @Override
        public void onItemCompleted(long id) {
            // The stopped task's notification gets the "DownloadResume" status.
            main.post(() -> notifyTask(id, "DownloadResume"));
        }

        @Override
        public void onDataSetChanged() {
        }

        /**
         * An id with no task shows nothing; the notification uses the application context, not the
         * activity.
         */
        private void notifyTask(long id, String status) {
            DownloadItem item = downloadManager.getTask((int) id);
            if (item != null) {
                DownloadNotifier.showDownloadNotification(getApplicationContext(), item.fileName, item.progress, status, id);
            }
        }
    }
}

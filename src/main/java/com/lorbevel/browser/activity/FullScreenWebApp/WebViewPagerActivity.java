/*
 * Shows a list of news sites as swipeable web pages, one WebViewFragment per site. The sites come
 * from the database, filtered by the stored country, with "Global" entries as a fallback. The
 * pager opens at the position passed in the intent, and only that page loads at once; every other
 * page starts loading the first time it is selected. On each page change the old page's WebView is
 * paused and the new one resumed. Titles reported by the chrome client are written to history on a
 * background executor unless the activity is incognito. A local "clearfragments" broadcast ends
 * the whole app.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.AdManager;

import app.browser.WebChromeCallbacks;

import app.browser.data.DownloadTracker;

import app.browser.utils.AppUtils;

import app.browser.utils.BrowserUtils;

import app.browser.web.ConfiguredWebView;

import app.cache.DatabaseHelper;
import app.cache.PreferenceStore;

import app.click.TextSelectionCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.QuickWebsiteBean;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pager.InfinitePagerAdapter;

import permissions.PermissionCallback;
import permissions.PermissionHandler;

/**
 * Hosts WebViewFragments in a ViewPager. Chrome, permission and URL callbacks go to the fragment
 * returned by getFragmentAt(viewPager.getCurrentItem()). Several callbacks dereference that fragment without a
 * null check.
 */
public class WebViewPagerActivity extends AppCompatActivity implements WebChromeCallbacks, PermissionHandler,
        TextSelectionCallback {


    String TAG = "WebViewPagerActivity";
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it holds only the fragments the
     * adapter currently keeps alive; getFragmentAt reads it by position modulo the real page
     * count.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Goes from 0 to 1 the first time getItem builds the fragment at newsPosition. If that page is
     * later rebuilt, it is not marked to load on creation again and loads on selection instead.
     */
    int firstLoadState = 0;
    /**
     * The page selected before the current change; onPageSelected pauses this page's WebView and
     * only then overwrites the field with the new position.
     */
    int currentPosition = 0;
    ViewPager viewPager;
    PreferenceStore tabStore;
    InfinitePagerAdapter pagerAdapter;
    /**
     * The news sites the pages show, one per position: those of the stored country (else the
     * default country), or the "Global" ones when that country has none.
     */
    final List<QuickWebsiteBean> newsList = new ArrayList<>();
    /**
     * The starting page index read from the launch bundle; it also decides which fragment loads on
     * creation.
     */
    int newsPosition;
    /**
     * When true, onReceivedTitle skips history writes, and setStatusBarMode uses the incognito
     * colours in day mode.
     */
    boolean incognito;
    /**
     * Counts page selections from 0 up to 5; reaching 5 shows an ad and resets the count.
     */
    int pageChangeCount = 0;
    private DownloadTracker downloadTracker;
    /**
     * Holds this activity so the anonymous page listener can pass it to AdManager.showAd.
     */
    private WebViewPagerActivity self;

    @Override
    public final void onBackPressed() {

        // The current page handles back first, for example by going back in its own history; only
        // when it returns false does the activity's default back action run.
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The status bar is reset before super because a configuration change can switch night
        // mode, which decides the colours.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_web_view_pager);
        tabStore = PreferenceStore.getInstance(this);
        downloadTracker = DownloadTracker.getInstance(this);
        // The download tracker reports completions to this activity; onResume sets the listener
        // again after another screen may have taken it.
        downloadTracker.setCompletionListener(this);
        Intent intent = getIntent();
        // The launch intent must carry a "BUNDLE" extra holding "newsPosition" and "IsIncognito".
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        newsPosition = bundle.getInt("newsPosition");
        incognito = bundle.getBoolean("IsIncognito");
        currentPosition = newsPosition;
        // This runs after incognito is read, because the day-mode colours depend on it.
        setStatusBarMode();
        // An empty stored country name falls back to the default country.
        String country = tabStore.getCountryName().isEmpty() ? tabStore.getDefaultCountry() : tabStore.getCountryName();
        List<QuickWebsiteBean> sites = DatabaseHelper.getInstance(this).getQuickWebsites();
        for (QuickWebsiteBean site : sites) {
            // Matching ignores case, so a stored "france" selects sites whose country is "France".
            if (country.equalsIgnoreCase(site.getCountry())) newsList.add(site);
        }
        // "Global" sites are added only when no site matched the country, so the two sets are
        // never mixed.
        if (newsList.isEmpty()) {
            for (QuickWebsiteBean site : sites) {
                if ("Global".equalsIgnoreCase(site.getCountry())) newsList.add(site);
            }
        }

        FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public final int getCount() {
                return newsList.size();
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns either a fragment the FragmentManager already
                // holds or a new one from getItem. Recording it here is what lets getFragmentAt
                // find pages that FragmentManager restored.
                Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
                fragments.put(position, createdFragment);
                return createdFragment;
            }

            @Override
            public final Fragment getItem(int position) {
                // Each page shows one news site; only the first page opened loads at once, the
                // others load when they are selected.
                WebViewFragment fragment = new WebViewFragment();
                fragment.currentUrl = newsList.get(position).getUrl();
                // Only the fragment built at the starting position, and only on the first build,
                // is marked to load when it is created.
                if (position == newsPosition) {
                    if (firstLoadState == 0) {
                        fragment.loadHomeUrl = true;
                        firstLoadState++;
                    }
                }
                return fragment;
            }

            @Override
            public final void destroyItem(ViewGroup container, int position, Object object) {
                // The entry is removed before the fragment is torn down, so getFragmentAt never
                // returns a destroyed page.
                fragments.remove(position);
                super.destroyItem(container, position, object);
            }
        };

        // The news adapter is wrapped in InfinitePagerAdapter; getFragmentAt depends on its
        // getRealCount to map pager positions back to news positions.
        pagerAdapter = new InfinitePagerAdapter(mFragmentPagerAdapter);
        viewPager = (ViewPager) findViewById(R.id.my_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(newsPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                String tag = TAG;

                tabStore.disableWebViewAnim();

                // Load the page of a newly shown fragment the first time it is selected
                WebViewFragment newFragment = (WebViewFragment) getFragmentAt(viewPager
                        .getCurrentItem());
                // loadHomeUrl doubles as an "already loading" flag. It is set before loadUrl, so
                // selecting the page again does not reload it. If the built URL is null or empty,
                // a fixed search home page is used instead.
                if (newFragment != null && !newFragment.loadHomeUrl) {
                    newFragment.loadHomeUrl = true;
                    String url = BrowserUtils.buildUrl(newFragment.getActivity(), newFragment.currentUrl, false, null);
                    if (url == null || url.isEmpty()) {
                        url = "http://www.google.com/";
                    }
                    newFragment.webView.loadUrl(url);
                }

                // currentPosition still holds the previous page here, so this pauses the page
                // being left; the page now shown is resumed next.
                WebViewFragment fragment = (WebViewFragment) getFragmentAt(currentPosition);
                if (fragment != null) {
                    if (fragment.webView != null) {
                        fragment.webView.onPause();
                        fragment.webView.getId();
                    }
                }
                fragment = (WebViewFragment) getFragmentAt(position);
                if (fragment != null) {
                    if (fragment.webView != null) {
                        fragment.webView.onResume();
                        fragment.webView.getId();
                        // webView is checked again inside the lock on the fragment before its
                        // timers are resumed.
                        synchronized (fragment) {
                            if (fragment.webView != null) {
                                fragment.webView.resumeTimers();
                            }
                        }
                    }
                }

                currentPosition = position;
                pageChangeCount++;
                // For example, the 5th, 10th and 15th selections each show an ad, because the
                // counter resets to 0 each time it reaches 5.
                if (pageChangeCount == 5) {
                    pageChangeCount = 0;
                    AdManager.ensureInstance();
                    AdManager.showAd(self);
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                String tag = TAG;
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

                String tag = TAG;
                viewPager.getCurrentItem();
            }
        });
    }

    @Override
    protected final void onDestroy() {

        // An ad is also shown when the activity is destroyed, before the receiver is unregistered.
        AdManager.ensureInstance();
        AdManager.showAd(self);
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(this.clearReceiver);
        super.onDestroy();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // The receiver is registered on every resume and removed in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(this.clearReceiver, new IntentFilter("clearfragments"));
        downloadTracker.setCompletionListener(this);
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean success, PermissionCallback permissionCallback, Map<String, Object> map) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        fragment.getClass();
        // Only these three request codes reach the caller's callback; a result with any other code
        // is dropped.
        if (requestCode == 997 ||
                requestCode == 998 ||
                requestCode == 1005) {
            fragment.getActivity();
            permissionCallback.onPermissionResult(requestCode, success, map);
        }
    }

    @Override
    public final void onCloseWindow() {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        fragment.getClass();
    }

    @Override
    public final void onProgressChanged(int newProgress) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        fragment.updateProgress(newProgress);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewcallback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        // The activity's current requested orientation is stored in the fragment before the custom
        // view is shown with that same orientation.
        fragment.savedOrientation = fragment.getActivity().getRequestedOrientation();
        fragment.showCustomView(view, fragment.savedOrientation, customViewcallback);
    }

    @Override
    public final void onShowCustomViewWithOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        fragment.showCustomView(view, requestedOrientation, callback);
    }

    @Override
    public final void onHideWindow() {
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        fragment.exitCustomView();
    }

    @Override
    public final void onCreateWindow(Message resultMsg) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        fragment.getClass();
        // A new ConfiguredWebView is handed back through the message's WebViewTransport and
        // sendToTarget, so the page's new-window content goes into that view. Nothing here adds
        // the view to a layout.
        if (resultMsg != null) {
            ConfiguredWebView newWebView = new ConfiguredWebView(fragment.getActivity(), 0);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
        }

    }

    @Override
    public final void onFileChooser(ValueCallback<Uri[]> filePathCallback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        fragment.openFileChooser(filePathCallback);
    }

    @Override
    public final void onReceivedIcon(Bitmap icon) {
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        fragment.getClass();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .getCurrentItem());
        String previousUrl = null;
        // The title bar changes only for the active fragment and a non-empty title without ".com".
        // For example, "Daily News" is shown, while "example.com" keeps the old text.
        if (fragment.active) {
            if (title != null && !title.isEmpty()) {
                if (!title.contains(".com"))
                    fragment.titleView.setText(title);
            }
        }

        if (view != null && view.getUrl() != null) {
            if (title != null) {
                WebBackForwardList webBackForwardList = view.copyBackForwardList();
                // The previous URL is the back-forward entry just before the current one; at index
                // 0 it stays null.
                if (webBackForwardList.getCurrentIndex() > 0) {
                    String historyUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1)
                            .getUrl();

                    previousUrl = historyUrl;

                }
                String url = view.getUrl();
                boolean specialUrl = BrowserUtils.isLocalOrSpecialUrl(url);
                // Local or special URLs and incognito visits are not recorded. Other visits are
                // written as a DatabaseWriteTask on the IO executor, off the UI thread.
                if (!specialUrl && !incognito) {
                    BrowserApplication.getIoExecutor().execute(new DatabaseWriteTask(fragment, previousUrl, url, title));
                }
            }
        }

    }

    @Override
    public final void onPageLoaded(String url) {

        WebViewFragment fragment =
                (WebViewFragment) getFragmentAt(viewPager
                        .getCurrentItem());

        // The loaded URL is stored in the fragment and the options menu is rebuilt, so menu items
        // can reflect the new page.
        fragment.currentUrl = url;
        fragment.getActivity().invalidateOptionsMenu();
        String domain;
        // A null URL resets the fragment's ad-block state to a count of 0 and an empty site.
        if (url == null) {
            PreferenceStore settings = fragment.settings;
            if (settings != null) {
                settings.setAdBlockInCurrentPage(0);
                settings.setAdBlockSite("");
            }
        } else {
            domain = url.replaceFirst("http://", "");
            domain = domain.replaceFirst("https://", "");
            domain = AppUtils.extractHost(domain);
            fragment.settings.setAdBlockSite(domain);
        }
    }

    @Override
    public final void requestPermissions(int requestCode, PermissionCallback permissionCallback, Map<String, Object> map) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        // The fragment runs the permission request; its outcome returns through
        // OnPermissionResult, which forwards it to the same callback.
        fragment.initPermissionHandler(requestCode, permissionCallback, map);
    }

    @Override
    public final void onConsoleMessage(String url) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.getCurrentItem());
        // The message text is treated as a URL: it becomes the title and is loaded, but only when
        // the fragment has a WebView.
        if (fragment.webView != null) {
            fragment.titleView.setText(url);
            fragment.webView.loadUrl(url);
        }
    }

    @Override
    public final void onTextSelected(String url) {
        // The same string fills the last three snackbar arguments.
        AppUtils.showDownloadCompleteSnackbar((ViewGroup) findViewById(android.R.id.content), this,
                getString(R.string.download_competed), url,
                url, url);
    }

    /**
     * Night mode shows plain system UI flags with the incognito colour. Day mode uses a fixed dark
     * colour when incognito, or a white bar with the light-status-bar flag so the icons stay dark.
     * Below API level M the bar is light grey in both day cases. A night mode of
     * UI_MODE_NIGHT_UNDEFINED matches no case and leaves the bar unchanged.
     */
    public final void setStatusBarMode() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(Color.parseColor("#353639"));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }


                } else {
                    // Night mode is not active, we're in day time
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int flags = getWindow().getDecorView().getSystemUiVisibility();
                        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        getWindow().getDecorView().setSystemUiVisibility(flags);
                        getWindow().setStatusBarColor(Color.WHITE);
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }
                break;
        }
    }

    public final Fragment getFragmentAt(int position) {
        // Non-negative pager positions are reduced modulo the real page count, so with 4 sites
        // position 6 reads key 2. Negative positions are looked up unchanged.
        int key = (position >= 0)
                ? position % pagerAdapter.getRealCount()
                : position;
        return fragments.get(key);
    }

    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity; killProcess then ends the app's process.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

}

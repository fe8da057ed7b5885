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
import androidx.fragment.app.x;
import androidx.viewpager.widget.ViewPager;

import ads.AdManager;

import app.browser.WebChromeCallbacks;

import app.browser.data.DownloadTracker;

import app.browser.utils.AppUtils;

import app.browser.utils.BrowserUtils;

import app.browser.web.ConfiguredWebView;

import app.cache.PreferenceStore;

import app.click.TextSelectionCallback;

import broadcast.BroadcastDispatcher;

import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

import java.util.Map;

import pager.FragmentPagerHelper;
import pager.WrappedPagerAdapter;

import permissions.PermissionCallback;
import permissions.PermissionHandler;

/**
 * Hosts WebViewFragments in a ViewPager. Chrome, permission and URL callbacks go to the fragment
 * returned by getFragmentAt(viewPager.l()). Several callbacks dereference that fragment without a
 * null check.
 */
public class WebViewPagerActivity extends AppCompatActivity implements WebChromeCallbacks, PermissionHandler,
        TextSelectionCallback {


    String TAG = "WebViewPagerActivity";
    /**
     * Filled by the adapter's g override as page items are created and emptied by its a override.
     * getFragmentAt reads only this map, so a position with no live item yields null.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Goes from 0 to 1 the first time q is called for newsPosition, then stays 1.
     */
    int firstLoadState = 0;
    int currentPosition = 0;
    ViewPager viewPager;
    PreferenceStore tabStore;
    WrappedPagerAdapter pagerAdapter;
    int newsPosition;
    boolean incognito;
    /**
     * Counts calls to the pager listener's d; it is reset to 0 each time it reaches 5.
     */
    int pageChangeCount = 0;
    private DownloadTracker sessionHelper;
    /**
     * Lets the anonymous listener pass the activity, since this there is the listener.
     */
    private WebViewPagerActivity self;

    @Override
    public final void onBackPressed() {

        // The fragment gets the first chance to consume back; the activity default runs only when
        // it returns false.
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        if (!fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Status bar colours depend on uiMode, so they are reapplied on every configuration
        // change.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.activity_web_view_pager);
        tabStore = PreferenceStore.getInstance(this);
        sessionHelper = DownloadTracker.getInstance(this);
        // Set again in onResume, so this activity is the download listener whenever it is in
        // front.
        sessionHelper.setCompletionListener(this);
        Intent intent = getIntent();
        // Precondition: the launching intent carries a "BUNDLE" extra; without it bundle is null
        // and getInt throws.
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        newsPosition = bundle.getInt("newsPosition");
        incognito = bundle.getBoolean("IsIncognito");
        // currentPosition starts at the initial page, so the first d call pauses that page's
        // WebView.
        currentPosition = newsPosition;
        setStatusBarMode();

        x mFragmentPagerAdapter = new x(getSupportFragmentManager()) {

            @Override
            public final int c() {
                return 0;
            }

            @Override
            public final Object g(ViewGroup container, int position) {
                // Records each created fragment by position so callbacks can reach it without
                // querying the FragmentManager.
                Fragment createdFragment = (Fragment) super.g(container, position);
                fragments.put(position, createdFragment);
                return createdFragment;
            }

            @Override
            public final Fragment q(int position) {
                if (position == newsPosition) {
                    if (firstLoadState == 0) {
                        firstLoadState++;
                    }
                }
                return null;
            }

            @Override
            public final void a(ViewGroup container, int position, Object object) {
                fragments.remove(position);
                super.a(container, position, object);
            }
        };
        FragmentPagerHelper mPagerAdapterWrapper = new FragmentPagerHelper(getSupportFragmentManager());
        mPagerAdapterWrapper.attach(mFragmentPagerAdapter);

        pagerAdapter = new WrappedPagerAdapter(mFragmentPagerAdapter);
        viewPager = (ViewPager) findViewById(R.id.my_pager);
        viewPager.B(pagerAdapter);
        viewPager.C(newsPosition);
        viewPager.c(new ViewPager.i_2() {
            @Override
            public final void d(int position) {
                String tag = TAG;

                tabStore.recordPageSwitch();

                // Load the page of a newly shown fragment the first time it is selected
                WebViewFragment newFragment = (WebViewFragment) getFragmentAt(viewPager
                        .l());
                // loadHomeUrl is a once-only flag. It is set before loading, so later calls do not
                // reload the same fragment.
                if (newFragment != null && !newFragment.loadHomeUrl) {
                    newFragment.loadHomeUrl = true;
                    // A null or empty built URL falls back to the fixed start page below.
                    String url = BrowserUtils.buildUrl(newFragment.getActivity(), newFragment.currentUrl, false, null);
                    if (url == null || url.isEmpty()) {
                        url = "http://www.google.com/";
                    }
                    newFragment.webView.loadUrl(url);
                }

                // currentPosition still holds the previous position here and is updated only at
                // the end, so the old page is paused before the new one resumes.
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
                        // webView is re-checked under the fragment's lock. resumeTimers applies to
                        // all WebViews in the process, not only this one.
                        synchronized (fragment) {
                            if (fragment.webView != null) {
                                fragment.webView.resumeTimers();
                            }
                        }
                    }
                }

                currentPosition = position;
                pageChangeCount++;
                // Every fifth call shows an ad and restarts the count; calls 5, 10 and 15 each
                // show one.
                if (pageChangeCount == 5) {
                    pageChangeCount = 0;
                    AdManager.ensureInstance();
                    AdManager.showAd(self);
                }
            }

            @Override
            public final void b(float positionOffset, int positionOffsetPixels) {

                String tag = TAG;
            }

            @Override
            public final void c(int state) {

                String tag = TAG;
                viewPager.l();
            }
        });
    }

    @Override
    protected final void onDestroy() {

        // An ad is also shown on every destroy, independent of pageChangeCount.
        AdManager.ensureInstance();
        AdManager.showAd(self);
        // Releases the receiver that onResume registers.
        BroadcastDispatcher.getInstance(this)
                .unregisterReceiver(this.clearReceiver);
        super.onDestroy();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Registers for the "clearfragments" action each time the activity resumes.
        BroadcastDispatcher.getInstance(this)
                .registerReceiver(this.clearReceiver, new IntentFilter("clearfragments"));
        sessionHelper.setCompletionListener(this);
    }

    @Override
    public final void OnPermissionResult(int requestCode, boolean success, PermissionCallback permissionCallback, Map<String, Object> map) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        fragment.getClass();
        // Only request codes 997, 998 and 1005 reach the callback; any other code gets no result.
        if (requestCode == 997 ||
                requestCode == 998 ||
                requestCode == 1005) {
            fragment.getActivity();
            permissionCallback.onResult(requestCode, success, map);
        }
    }

    @Override
    public final void onCloseWindow() {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        fragment.getClass();
    }

    @Override
    public final void onProgressChanged(int newProgress) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        fragment.updateProgress(newProgress);
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewcallback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        // The current orientation is stored on the fragment and also used as the orientation for
        // the custom view.
        fragment.savedOrientation = fragment.getActivity().getRequestedOrientation();
        fragment.showCustomView(view, fragment.savedOrientation, customViewcallback);
    }

    @Override
    public final void onShowCustomViewWithOrientation(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        fragment.showCustomView(view, requestedOrientation, callback);
    }

    @Override
    public final void onHideCustomView() {
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        fragment.exitCustomView();
    }

    @Override
    public final void onCreateWindow(Message resultMsg) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        fragment.getClass();
        // With a null message no window is created. Otherwise a fresh ConfiguredWebView is handed
        // back through the WebViewTransport. It is not added to any layout here.
        if (resultMsg != null) {
            ConfiguredWebView newWebView = new ConfiguredWebView(fragment.getActivity(), 0);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
        }

    }

    @Override
    public final void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        fragment.openFileChooser(filePathCallback);
    }

    @Override
    public final void onReceivedIcon(Bitmap icon) {
        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        fragment.getClass();
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager
                .l());
        String previousUrl = null;
        // The title is shown only for the active fragment and only when it is non-empty and lacks
        // ".com", so domain-like titles leave the title view unchanged.
        if (fragment.active) {
            if (title != null && !title.isEmpty()) {
                if (!title.contains(".com"))
                    fragment.titleView.setText(title);
            }
        }

        if (view != null && view.getUrl() != null) {
            if (title != null) {
                WebBackForwardList webBackForwardList = fragment.webView.copyBackForwardList();
                // The previous URL is the history entry just before the current one. At index 0 it
                // stays null.
                if (webBackForwardList.getCurrentIndex() > 0) {
                    String historyUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1)
                            .getUrl();

                    previousUrl = historyUrl;

                }
                String url = view.getUrl();
                boolean specialUrl = BrowserUtils.isLocalOrSpecialUrl(url);
                // Local or special URLs are not recorded. The write runs on the IO executor, off
                // the main thread.
                if (!specialUrl) {
                    BrowserApplication.getIoExecutor().execute(new DatabaseWriteTask(fragment, previousUrl, url, title));
                }
            }
        }

    }

    @Override
    public final void onUrlChanged(String url) {

        WebViewFragment fragment =
                (WebViewFragment) getFragmentAt(viewPager
                        .l());

        fragment.currentUrl = url;
        fragment.getActivity().invalidateOptionsMenu();
        String domain;
        // A null URL resets the site state to 0 and the domain to "".
        if (url == null) {
            PreferenceStore settings = fragment.settings;
            if (settings != null) {
                settings.setSiteState(0);
                settings.setCurrentDomain("");
            }
        } else {
            domain = url.replaceFirst("http://", "");
            domain = domain.replaceFirst("https://", "");
            domain = AppUtils.extractDomain(domain);
            fragment.settings.setCurrentDomain(domain);
        }
    }

    @Override
    public final void requestPermissions(int requestCode, PermissionCallback permissionCallback, Map<String, Object> map) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        fragment.handlePermissionRequest(requestCode, permissionCallback, map);
    }

    @Override
    public final void onLoadUrl(String url) {

        WebViewFragment fragment = (WebViewFragment) getFragmentAt(viewPager.l());
        if (fragment.webView != null) {
            // The title view shows the raw URL until a page title arrives.
            fragment.titleView.setText(url);
            fragment.webView.loadUrl(url);
        }
    }

    @Override
    public final void onDownloadCompleted(String url) {
        AppUtils.showDownloadMessage((ViewGroup) findViewById(android.R.id.content), this,
                getString(R.string.download_competed), url,
                url, url);
    }

    public final void setStatusBarMode() {
        // Night mode clears the visibility flags and uses white. Day mode on API 23+ either clears
        // the flags (incognito, dark grey) or sets the light-status-bar flag (white). Below 23
        // that flag does not exist, so LTGRAY is used. Other uiMode values change nothing.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active
                getWindow().getDecorView().setSystemUiVisibility(0);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        getWindow().getDecorView().setSystemUiVisibility(0);
                        getWindow().setStatusBarColor(Color.parseColor("#353639"));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }


                } else {
                    // Night mode is not active, we're in day time
                    if (Build.VERSION.SDK_INT >= 23) {
                        int flags = getWindow().getDecorView().getSystemUiVisibility();
                        // OR-ing keeps the other visibility flags already set on the decor view.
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
        int key = (position >= 0)
                ? position % 0
                : position;
        return fragments.get(key);
    }

    /**
     * On "clearfragments" it finishes every activity in this task's affinity, then kills the
     * process, so nothing after it runs.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

}

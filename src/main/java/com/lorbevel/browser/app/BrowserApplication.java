/*
 * Starts process-wide services in onCreate and runs app-open ads. onCreate sets the static
 * instance, loads preferences and registers activity callbacks. It then starts ad blocking, the
 * ads SDK, the crash handler, the dependency component, memory callbacks and downloads.
 * AppOpenAdManager holds one loaded ad with its load time and its loading and showing flags.
 * LoadCallback fills that ad, and AdReloadCallback clears it and reloads after display. An ad is
 * offered when the main activity is created and when the process returns to the foreground, but
 * only if the app-open preference is on and s0.f returns true.
 */
package com.lorbevel.browser.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.view.s0;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import events.TabVisibilityObserver;
import c3.AdServiceManager;
import core.DownloadController;
import p2.AppComponent;
import p2.AppModule;
import q3.MemoryManager;
import r0.ContextHelper;
import app.browser.data.ComponentProvider;
import app.ui.BrightnessGuard;
import app.cache.PreferenceStore;
import app.browser.utils.ActivityReferenceCleaner;
import app.browser.utils.RuntimeFlags;
import ads.AdManager;
import app.adblock.AdblockInit;
import x2.AdConfig;

public class BrowserApplication extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    public static final int MODE;
    /**
     * Set once in onCreate, so getAppComponent returns null before then.
     */
    private static AppComponentImpl appComponent;
    /**
     * A single worker thread, so tasks submitted through getIoExecutor run one at a time, in the
     * order submitted.
     */
    private static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

    /**
     * Static, so the second MobileAds.initialize call, the one with AdInitListener, runs at most
     * once per process.
     */
    private static boolean adsInitialized = false;

    /**
     * An inner class, so outerApp can reach the enclosing application. onCreate creates one
     * instance, and the lifecycle hooks and both ad callbacks share it.
     */
    final class AppOpenAdManager {

        private String adUnitId;
        /**
         * A null appOpenAd means nothing is loaded. loadTime is wall-clock milliseconds at load,
         * used for expiry. isLoading blocks duplicate requests. isShowing blocks a second show and
         * keeps currentActivity fixed while the ad is up.
         */
        AppOpenAd appOpenAd = null;
        boolean isLoading = false;
        boolean isShowing = false;
        long loadTime = 0;


        public AppOpenAdManager(Context context) {
            PreferenceStore.getInstance(context).getClass();
            int runtimeFlags = RuntimeFlags.flags;
            this.adUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
        }


        // A loaded ad is only used for four hours.
        public final boolean isAdAvailable() {
            boolean available;
            if (this.appOpenAd != null) {
                // 4 × 3,600,000 = 14,400,000 ms. An ad loaded 14,399,999 ms ago is still
                // available, but one loaded exactly 14,400,000 ms ago is not, because the test is
                // strict.
                int maxAgeMs = 4 * 3600000;
                if (((new Date()).getTime() - this.loadTime) < (long) maxAgeMs) {
                    available = true;
                    return available;
                }
            }

            available = false;
            return available;
        }

        /**
         * If a fresh ad is held, it is shown. Otherwise AdManager.showAd runs and an app-open load
         * starts for next time. While an ad is already showing, nothing happens. The method works
         * on the enclosing application's adManager field, which onCreate sets to the same manager
         * both callers pass in.
         */
        static void showAdIfAvailable(AppOpenAdManager manager, Activity activity) {
            BrowserApplication outerFunc = manager.outerApp();
            // EmptyAdTarget has no state and only fills the AdReloadCallback parameter.
            AdTarget target = new EmptyAdTarget();
            if (outerFunc.adManager.isShowing) {
            } else {
                if (!outerFunc.adManager.isAdAvailable()) {
                    AdManager.showAd(activity);
                    outerFunc.adManager.loadAd(activity);
                } else {
                    // The callback is attached before show, so a dismissal or a failed show resets
                    // the state and starts a reload.
                    outerFunc.adManager.appOpenAd.setFullScreenContentCallback(new AdReloadCallback(
                            outerFunc.adManager, target, activity));
                    // Set before show, so activities started while the ad is on screen are not
                    // stored as currentActivity.
                    outerFunc.adManager.isShowing = true;
                    outerFunc.adManager.appOpenAd.show(activity);
                }
            }
        }

        /**
         * Starts at most one request at a time, and none while a fresh ad is held. isLoading stays
         * true until LoadCallback reports success or failure.
         */
        final void loadAd(Context context) {
            if (!isLoading && !isAdAvailable()) {
                isLoading = true;
                com.google.android.gms.ads.AdRequest request = (new com.google.android.gms.ads.AdRequest.Builder()).build();
                AppOpenAd.load(context, adUnitId, request, new LoadCallback(this));
            }
        }

        /**
         * Lets the static showAdIfAvailable reach the application that owns this manager.
         */
        private BrowserApplication outerApp(){
            return BrowserApplication.this;
        }
    }

    private static BrowserApplication instance;

    public BrowserApplication() {
    }

    /** The running application; null before onCreate. */
    public static BrowserApplication getInstance() {
        return instance;
    }

    /**
     * The cast requires the application context to be a BrowserApplication; any other type throws
     * ClassCastException.
     */
    public static void initServices(final Context context) {
        final BrowserApplication app = (BrowserApplication) context.getApplicationContext();

        final TabVisibilityObserver serviceHelper = app.serviceHelper;
    }

    /**
     * Assigned in onCreate before either set of lifecycle callbacks is registered, so
     * onActivityCreated and onStart can read it.
     */
    PreferenceStore settings;
    /**
     * The last started activity, left unchanged while an app-open ad is showing. onStart checks
     * its type before offering an ad.
     */
    private Activity currentActivity;
    private AppOpenAdManager adManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    TabVisibilityObserver serviceHelper;


    public interface AdTarget {
    }

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so ContextHelper gets the application at its
        // earliest point.
        ContextHelper.attach(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // ProcessLifecycleOwner calls this when the process comes to the foreground. An ad is
        // offered only if the last started activity is BrowserMainActivity.
        if (this.currentActivity instanceof BrowserMainActivity) {
            if(settings.isAppOpenAdStatus())
                if(s0.f(this.currentActivity))
                    BrowserApplication.AppOpenAdManager.showAdIfAvailable(this.adManager, this.currentActivity);
        }

    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Covers the main activity's creation with the same preference and s0.f checks as onStart.
        // If an ad is already up, isShowing makes the call do nothing.
        if(activity instanceof BrowserMainActivity)
            if(settings.isAppOpenAdStatus())
                if(s0.f(activity))
                    AppOpenAdManager.showAdIfAvailable(this.adManager, activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an app-open ad is showing, currentActivity keeps the activity from before the ad.
        if (!this.adManager.isShowing) {
            this.currentActivity = activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the later steps can use getInstance.
        instance = this;

        this.settings = PreferenceStore.getInstance(this);

        // Registered after settings is loaded, because onActivityCreated reads it.
        registerActivityLifecycleCallbacks(this);

        // Ad blocking (engine and the flag BrowserTab reads) before any page opens.
        AdblockInit.init(this);


        new BrightnessGuard(getApplicationContext());

        Objects.toString(MobileAds.getVersion());

        // The first SDK start, with a listener that does nothing. AdInitListener is registered by
        // the guarded call further down.
        MobileAds.initialize(this, new NoOpInitListener());
        // Connects onStart to process foreground events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Created before any activity starts, so both ad hooks find it set.
        this.adManager = new AppOpenAdManager(this);

        // The previous default handler is kept so that CrashHandler can forward uncaught
        // exceptions to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler));

        AppComponentImpl.Builder componentBuilder = new AppComponentImpl.Builder();
        componentBuilder.setAppModule(new AppModule(this));
        // The component is built, then used straight away to inject serviceHelper into this
        // application.
        appComponent = componentBuilder.build();
        appComponent.injectApplication(this);

        int runtimeFlags = RuntimeFlags.flags;
        // Each destroyed activity is passed, with this application, to
        // ActivityReferenceCleaner.release.
        registerActivityLifecycleCallbacks(new ActivityReferenceCleaner.LifecycleCallbacksAdapter() {
            @Override
            public final void onActivityDestroyed(Activity activity) {
                ActivityReferenceCleaner.release(activity, BrowserApplication.this);
            }
        });

        // Memory warnings go to MemoryManager together with the current normal and private tab
        // controllers.
        final ComponentCallbacks2 callbacks2 = new MemoryTrimCallbacks();
        registerComponentCallbacks(callbacks2);

        Context  appContext = getApplicationContext();
        if (!adsInitialized) {
            MobileAds.initialize(appContext, new AdInitListener(appContext));
            adsInitialized = true;
        }
        // AdConfig with default values is passed to AdServiceManager.
        AdConfig config = new AdConfig.Builder()
                .applyDefaults()
                .build();

        AdServiceManager.getInstance().initialize(this, config);
        DownloadController.start();
    }

    /**
     * Lets a screen start an app-open load early. It does nothing if a load is running or a fresh
     * ad is held.
     */
    public final void preloadAd(Activity activity) {
        adManager.loadAd(activity);
    }

    /**
     * True only for an ad loaded less than four hours ago.
     */
    public final boolean isAdReady() {
        return this.adManager.isAdAvailable();

    }

    /**
     * Static and tied only to the manager it was made for. Both outcomes clear isLoading, so
     * loadAd can run again.
     */
    final static class LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        final AppOpenAdManager appOpenAdManager;


        public void onAdLoaded(AppOpenAd ad) {
            this.appOpenAdManager.appOpenAd = ad;
            this.appOpenAdManager.isLoading = false;
            // loadTime is taken when the ad arrives, so the four-hour window counts from load
            // completion, not from the request.
            this.appOpenAdManager.loadTime = (new Date()).getTime();

        }

        public void onAdFailedToLoad(LoadAdError error) {
            // A failed load leaves appOpenAd as it was and only allows the next loadAd call.
            this.appOpenAdManager.isLoading = false;
        }

        LoadCallback(AppOpenAdManager manager) {
            this.appOpenAdManager = manager;
        }
    }

    /**
     * An inner class, so it can get the application context for MemoryManager.
     */
    private final class MemoryTrimCallbacks implements ComponentCallbacks2 {
        MemoryTrimCallbacks() {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onLowMemory() {
            MemoryManager memoryManager = MemoryManager.getInstance(BrowserApplication.this.getApplicationContext());
            ComponentProvider provider = ComponentProvider.getInstance();

            // Get dependencies and call the hooks
            memoryManager.onLowMemory(provider.peekNormalTabController(), ComponentProvider.getInstance().peekPrivateTabController());
        }

        /**
         * The trim level is passed through unchanged, along with both tab controllers.
         */
        public void onTrimMemory(int level) {
            MemoryManager memoryManager = MemoryManager.getInstance(BrowserApplication.this.getApplicationContext());

            // Get dependencies and call the hooks
            memoryManager.onTrimMemory(level, ComponentProvider.getInstance().peekNormalTabController(), ComponentProvider.getInstance().peekPrivateTabController());
        }
    }

    static {
        MODE = 0;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static ExecutorService getIoExecutor() {
        return ioExecutor;
    }

}

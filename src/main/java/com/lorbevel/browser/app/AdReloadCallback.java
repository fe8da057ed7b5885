/*
 * Handles the end of an app-open ad shown by BrowserApplication.AppOpenAdManager. Whether the ad
 * is dismissed or fails to show, it clears the manager's ad and showing flag. It then asks the
 * manager to load a fresh ad with the activity it was built with.
 */
package com.lorbevel.browser.app;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class AdReloadCallback extends FullScreenContentCallback {
    final BrowserApplication.AppOpenAdManager adManager;
    final BrowserApplication.AdTarget callback;
    final Activity activity;

    public void onAdDismissedFullScreenContent() {
        // The ad is cleared first because loadAd only sends a request when isAdAvailable is false,
        // and that needs appOpenAd to be null.
        this.adManager.appOpenAd = null;
        this.adManager.isShowing = false;
        this.callback.getClass();
        BrowserApplication.AppOpenAdManager manager = this.adManager;
        manager.loadAd(activity);
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
        adError.getMessage();
        this.adManager.appOpenAd = null;
        this.adManager.isShowing = false;
        this.callback.getClass();
        BrowserApplication.AppOpenAdManager manager = this.adManager;
        manager.loadAd(activity);
    }

    public void onAdShowedFullScreenContent() {
    }

    AdReloadCallback(BrowserApplication.AppOpenAdManager adManager, BrowserApplication.AdTarget callback, Activity
            act) {
        super();
        this.adManager = adManager;
        this.callback = callback;
        this.activity = act;
    }


}

/*
 * Passes an application context to the ads SDK's start-up callback. Once the SDK reports that
 * initialization has finished, AdManager prepares its interstitial ad with that context.
 */
package com.lorbevel.browser.app;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ads.AdManager;

    final class AdInitListener implements OnInitializationCompleteListener {
        final Context appContext;
        AdInitListener(Context appContext) { this.appContext = appContext; }
        @Override
        public void onInitializationComplete(InitializationStatus status) {
            AdManager.initInterstitial(this.appContext);
        }
    }

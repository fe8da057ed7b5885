/*
 * Routes each loaded native ad to the SDK's display-ad stream. If the SDK has no token yet, the ad
 * is destroyed at once. Otherwise it is wrapped in an InterstitialAdModel and emitted, or dropped
 * without destroy when no emitter is set.
 */
package com.velsalin.fireworklibrary;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.velsalin.fireworklibrary.models.InterstitialAdModel;

final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final FireworkSDK sdk;

    NativeAdLoadedListener(FireworkSDK fireworkSDK) {
        sdk = fireworkSDK;
    }

    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        if (!sdk.getTokenReceived()) {
            unifiedNativeAd.destroy();
            return;
        }

        io.reactivex.Emitter<InterstitialAdModel> emitter = sdk.getDisplayAdEmitter();

        if (emitter != null) {
            emitter.onNext(new InterstitialAdModel(unifiedNativeAd));
        }
    }
}

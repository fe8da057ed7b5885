// Stand-in for Google Mobile Ads (not served): an ad never loads.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Reports the stand-in's only outcome: no ad. */
    public static void reportNoFill(AdLoadCallback<?> callback) {
        if (callback != null) {
            callback.onAdFailedToLoad(LoadAdError.noFill());
        }
    }
}

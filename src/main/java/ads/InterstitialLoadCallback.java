/*
 * Receives one load result for an Interstitial. On success it stores the ad in holder.ad and
 * attaches a FullScreenCallback, so a show triggers the next load. On failure it clears holder.ad,
 * so show stays a no-op.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final Interstitial holder;

    InterstitialLoadCallback(final Interstitial holder) {
        this.holder = holder;
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError loadAdError) {
        this.holder.ad = null;
        loadAdError.toString();
        loadAdError.getMessage();
    }

    @Override
    public final void onAdLoaded(final InterstitialAd ad) {
        this.holder.ad = ad;
        this.holder.ad.setFullScreenContentCallback(new FullScreenCallback(this));
    }
}

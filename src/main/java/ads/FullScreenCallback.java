/*
 * Handles full-screen events for one loaded interstitial: a completed show bumps the owning
 * Interstitial's show count and asks it to load the next ad, while dismiss and show failures do
 * nothing.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

final class FullScreenCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback owner;

    FullScreenCallback(final InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(final AdError adError) {
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // The count must rise first, since reloadIfNeeded compares it with the show limit.
        ++this.owner.holder.showCount;
        Interstitial.reloadIfNeeded(this.owner.holder);
    }
}

/*
 * Loads and shows interstitial ads one at a time, up to a show limit read from preferences. The
 * constructor reads the limit and starts the first load. InterstitialLoadCallback puts the loaded
 * ad into the package-visible ad field. After each show, FullScreenCallback raises showCount and
 * calls reloadIfNeeded for the next ad.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import androidx.core.view.s0;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.cache.PreferenceStore;

public final class Interstitial {

    InterstitialAd ad;
    private int maxShows;
    int showCount;

    private PreferenceStore settings;
    private static String adUnitId;
    private Context context;

    public final void show(final Context context) {
        if (!s0.g(context)) {
            return;
        }
        if (this.ad != null) {
            s0.r();
            final InterstitialAd shown = this.ad;
            // The field is cleared before showing so one ad is never shown twice, and show does
            // nothing until the next load fills it.
            this.ad = null;
            shown.show((Activity) context);
        }
    }

    static void reloadIfNeeded(final Interstitial interstitial) {
        // With a limit of 3, the third show makes showCount 3 and no further load starts; a limit
        // of 0 never reloads.
        if (interstitial.showCount < interstitial.maxShows) {
            final AdRequest build = new AdRequest.Builder().build();
            InterstitialAd.load(interstitial.context, Interstitial.adUnitId, build, new InterstitialLoadCallback(interstitial));
        }
    }

    Interstitial(final Context context) {
        this.maxShows = 0;
        this.showCount = 0;
        // When s0.o(context) is false the object keeps a limit of 0, no context and no ad, so show
        // never displays anything.
        if (!s0.o(context)) {
            return;
        }
        this.context = context;
        settings = PreferenceStore.getInstance(context);
        maxShows = settings.getIadCount();
        Interstitial.adUnitId = "YOUR_AD_UNIT_ID";
        final AdRequest build = new AdRequest.Builder().build();
        InterstitialAd.load(this.context, Interstitial.adUnitId, build, new InterstitialLoadCallback(this));
    }
}

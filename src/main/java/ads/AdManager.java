/*
 * Keeps one process-wide interstitial. initInterstitial creates it once, and only if the
 * preference store enables interstitial ads. showAd forwards to it and does nothing until it
 * exists.
 */
package ads;

import android.content.Context;

import app.cache.PreferenceStore;

public final class AdManager {

    private static AdManager instance = null;

    private static Interstitial interstitial;

    public static void ensureInstance () {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    public static void initInterstitial (final Context ctx) {
        // The null check stops repeat calls from starting another ad load.
        if (PreferenceStore.getInstance(ctx).isInterstitialAdEnable() && interstitial == null) {
            interstitial = new Interstitial(ctx);
        }
    }

    public static void showAd (final Context ctx) {
        if (interstitial != null) {
            interstitial.show(ctx);
        }
    }

    private AdManager () {
    }
}

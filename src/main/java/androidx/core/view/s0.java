package androidx.core.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

/**
 * The app's own ad gate (kept under the name its callers use; not part of AndroidX). Ads are only
 * asked for when the device is online, and full-screen ads keep a gap between two shows.
 */
public final class s0 {

    /** Smallest gap between two full-screen ads. */
    static final long MIN_GAP_MS = 60_000L;

    private static long lastFullScreenAt = -1;

    private s0() {
    }

    /** Ads allowed: the device has a connected network. */
    public static boolean o(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An interstitial may show now: a live activity, online, and the gap since the last show is over. */
    public static boolean g(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        return o(context) && gapOver();
    }

    /** The app-open ad may show over this activity. */
    public static boolean f(Activity activity) {
        return activity != null && !activity.isFinishing() && o(activity) && gapOver();
    }

    /** Records that a full-screen ad was shown. */
    public static void r() {
        lastFullScreenAt = SystemClock.elapsedRealtime();
    }

    private static boolean gapOver() {
        return lastFullScreenAt < 0 || SystemClock.elapsedRealtime() - lastFullScreenAt >= MIN_GAP_MS;
    }
}

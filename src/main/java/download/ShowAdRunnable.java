/*
 * Delayed ad check after a download is queued: shows the interstitial for the stored activity when
 * the shared DownloadHelper.settings, which must already be set, allows it.
 */
package download;

import android.app.Activity;

import ads.AdManager;

final class ShowAdRunnable implements Runnable {
    final Activity activity;

    ShowAdRunnable(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (DownloadHelper.settings.isVideoDownloadAsStatus()) {
            AdManager.showAd(this.activity);
        }
    }
}

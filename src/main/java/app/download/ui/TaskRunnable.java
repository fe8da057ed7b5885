/*
 * Deferred job chosen by a kind code. Kind 0, which DownloadingFragment2.reloadItems posts with a
 * 2000 ms delay, shows an ad for the fragment's activity if isVideoDownloadAsStatus is true when
 * it runs. Kind 1 logs an analytics event from two strings.
 */
package app.download.ui;

import ads.AdManager;
import analytics.Analytics;
import app.cache.PreferenceStore;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public void run() {
            // The switch has no default, so an unknown kind does nothing.
            switch (kind) {
                case 0: {
                    DownloadingFragment2 f = (DownloadingFragment2) first;
                    PreferenceStore s = (PreferenceStore) second;
                    if (s.isVideoDownloadAsStatus()) {
                        AdManager.showAd(f.getActivity());
                    }
                    break;
                }
                case 1: {
                    String s = (String) first;
                    String c = (String) second;
                    Analytics.logEvent(s, c);
                    break;
                }
            }
        }
}

/*
 * Runnable that forwards to one of several static actions, chosen by an integer code given at
 * construction: reloading the downloading list, refreshing speed dial from settings, clearing
 * cookies, loading statuses, or quitting a HandlerThread. The stored target is cast to the type
 * that the code expects when run executes, so a code paired with another kind of object throws
 * ClassCastException at that point, not at construction.
 */
package app.download.ui;

import android.os.HandlerThread;

import app.settings.fragment.ClearDataFragment;
import app.speeddial.SpeedDialAdapter;
import app.statussaver.StatusSaverFragment2;

public final class DispatchRunnable implements Runnable {
    // selects the action; any value other than 0, 2, 3 and 4 quits a HandlerThread
    public final int which;
    public final Object target;

    /**
     * The target comes first and the code second.
     */
    public DispatchRunnable(Object obj, int i) {
        this.which = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = which;
        if (i == 0) {
            DownloadingFragment.reloadAfterDelete((DownloadingFragment) this.target);
        } else if (i == 2) {
            SpeedDialAdapter.refreshFromSettings((SpeedDialAdapter) this.target);
        } else if (i == 3) {
            ClearDataFragment.clearCookiesAndNotify((ClearDataFragment) this.target);
        } else if (i == 4) {
            StatusSaverFragment2.loadStatuses((StatusSaverFragment2) this.target);
        } else {
            ((HandlerThread) this.target).quit();
        }
    }
}

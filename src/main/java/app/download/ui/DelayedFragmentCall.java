/*
 * Runnable that holds a fragment, an id and a kind. When run, it passes the id to
 * DownloadingFragment3.onTaskCancelled if kind is 0, and to DownloadingFragment2.refreshItem for
 * any other kind.
 */
package app.download.ui;

import androidx.fragment.app.Fragment;

public final class DelayedFragmentCall implements Runnable {
    public final int kind;
    public final Fragment fragment;
    public final long argId;

    public DelayedFragmentCall(Fragment fragment, long argId, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.argId = argId;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long argId = this.argId;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                DownloadingFragment3.onTaskCancelled((DownloadingFragment3) fragment, argId);
                return;
            // Any nonzero kind must come with a DownloadingFragment2, or this cast throws
            // ClassCastException.
            default:
                DownloadingFragment2.refreshItem((DownloadingFragment2) fragment, argId);
                return;
        }
    }
}

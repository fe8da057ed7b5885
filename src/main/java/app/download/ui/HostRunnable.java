/*
 * Runnable that calls DownloadingFragment.updateItemDetails for a stored item id when its code is
 * 0; for any other code, run does nothing.
 */
package app.download.ui;

public final class HostRunnable implements Runnable {
    // 0 targets a DownloadingFragment
    public final int which;
    public final Object target;
    public final long id;


    public HostRunnable(Object target, long id, int which) {
        this.which = which;
        this.target = target;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (which) {
            case 0:
                DownloadingFragment.updateItemDetails((DownloadingFragment) target, id);
                return;
        }
    }
}

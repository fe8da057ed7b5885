/*
 * Runnable that passes a per-download update to a DownloadingFragment: the item id and a code are
 * fixed at construction, and run calls the fragment's static progress or state update for that id.
 */
package app.download.ui;

public final class DownloadRunnable implements Runnable {
    // 0 updates the progress of the item, anything else its state
    public final int which;
    public final DownloadingFragment fragment;
    public final long id;


    public DownloadRunnable(DownloadingFragment downloadingFragment, long id, int which) {
        this.which = which;
        fragment = downloadingFragment;
        this.id = id;
    }

    @Override
    public final void run() {
        switch (which) {
            case 0:
                DownloadingFragment.updateItemProgress(fragment, id);
                return;
            default:
                DownloadingFragment.updateItemState(fragment, id);
                return;
        }
    }
}

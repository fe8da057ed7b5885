/*
 * Callbacks DownloadingFragment2 registers for via addListener; item events carry the task id,
 * list-wide events carry none.
 */
package app.download.ui;

/**
 * Listener interface for download events.
 */
public interface DownloadListener2 {
    void onItemInserted(long id);

    void onListCleared();

    void onItemDeleted(long id);

    void onListUpdated();

    void onProgressChanged(double progress, long id);

    void onItemCompleted(long id);

    void onItemStatusChanged(long id);

    void onDataSetChanged();
}

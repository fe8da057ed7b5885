package app.download.event;

/**
 * Events of app.browser.data.DownloadController to the screens' holder (DownloadManagerHolder).
 */
public interface DownloadEventListener {
    void onAllPaused();

    void onTaskStarted(long taskId);

    void onTaskResumed(long taskId);

    void onProgress(double percent, long taskId, long downloadedBytes);

    void onTaskCompleted(long taskId);

    void onTaskRemoved(long taskId);

    void onTaskError(long taskId);
}

package app.download.event;

/**
 * Events of app.browser.data.DownloadController to the screens' holder (DownloadManagerHolder).
 */
public interface DownloadEventListener {
    /** Several tasks were deleted at once. */
    void onAllRemoved();

    void onTaskStarted(long taskId);

    void onTaskResumed(long taskId);

    void onProgress(double percent, long taskId, long downloadedBytes);

    /** The file is complete. */
    void onTaskCompleted(long taskId);

    /** The task was deleted with its files. */
    void onTaskRemoved(long taskId);

    /** The task stopped: paused, or failed (its errorMessage says which). */
    void onTaskError(long taskId);
}

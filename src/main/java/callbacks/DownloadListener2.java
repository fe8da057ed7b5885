package callbacks;

/**
 * Events of the pro download engine (app.download.DownloadManager2) to its owner.
 */
public interface DownloadListener2 {
    void onStart(int taskId);

    void onProgress(double percent, int taskId, long downloadedBytes);

    void onError(int taskId);

    void onTimeout(int taskId);

    void onMergePending();

    void onMergeStarted();

    void onMergeComplete();

    void onComplete(int taskId);
}

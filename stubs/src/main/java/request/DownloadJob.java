// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package request;

import core.DownloadController;
import download.OnCancelListener;
import download.OnCompleteListener;
import download.OnPauseListener;
import download.OnProgressListener;
import download.OnStartListener;

/**
 * One download: its address, target file and listeners. start() queues it on
 * core.DownloadController, which calls the listeners on the main thread.
 */
public final class DownloadJob {
    public final int id;
    public final String url;
    public final String dirPath;
    public final String fileName;
    public OnStartListener onStart;
    public OnPauseListener onPause;
    public OnCancelListener onCancel;
    public OnProgressListener onProgress;
    public OnCompleteListener onComplete;

    DownloadJob(int id, String url, String dirPath, String fileName) {
        this.id = id;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadJob setOnStart(OnStartListener listener) {
        this.onStart = listener;
        return this;
    }

    public DownloadJob setOnPause(OnPauseListener listener) {
        this.onPause = listener;
        return this;
    }

    public DownloadJob setOnCancel(OnCancelListener listener) {
        this.onCancel = listener;
        return this;
    }

    public DownloadJob setOnProgress(OnProgressListener listener) {
        this.onProgress = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnCompleteListener listener) {
        this.onComplete = listener;
        DownloadController.getInstance().enqueue(this);
        return id;
    }
}

// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package download;

public interface OnProgressListener {
    void onProgress(DownloadProgress progress);
}

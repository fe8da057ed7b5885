// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package download;

/** Bytes written so far and the size of the whole file (-1 when the server does not say). */
public final class DownloadProgress {
    public final long downloadedSize;
    public final long totalSize;

    public DownloadProgress(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }
}

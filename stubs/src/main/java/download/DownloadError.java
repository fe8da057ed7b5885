// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package download;

/** Why a download failed: the server refused it (fatal) or the connection broke (retryable). */
public final class DownloadError {
    private final boolean fatal;
    private final boolean retryable;

    public DownloadError(boolean fatal, boolean retryable) {
        this.fatal = fatal;
        this.retryable = retryable;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isRetryable() {
        return retryable;
    }
}

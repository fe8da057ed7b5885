// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package download;

import core.DownloadController;

/** Resumes a paused or failed download of this process by its id. */
public final class DownloadDispatcher {
    private DownloadDispatcher() {
    }

    public static void resume(int id) {
        DownloadController.getInstance().resume(id);
    }
}

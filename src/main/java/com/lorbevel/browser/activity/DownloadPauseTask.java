/*
 * Looks up a download by id in the activity's download manager and reposts its notification with
 * the given progress, passing the fixed string "DownloadPause" to the notifier.
 */
package com.lorbevel.browser.activity;

import app.download.model.DownloadItem;
import app.browser.utils.AppUtils;
import app.browser.utils.DownloadNotifier;

/**
 * Refreshes a running download's notification (progress and a Pause action). It does nothing if
 * the manager no longer returns the download.
 */
final class DownloadPauseTask implements Runnable {
    final BrowserMainActivity activity;
    final long downloadId;
    final double progress;

    DownloadPauseTask(BrowserMainActivity activity, long downloadId, double progress) {
        this.activity = activity;
        this.downloadId = downloadId;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The id is narrowed to int for the lookup, while the notifier below gets the full long
        // id.
        DownloadItem downloadInfo = activity.downloadManager.getTask((int) downloadId);
        if (downloadInfo != null) {
            String progressText = downloadInfo.url;
            // Sizes are added only when both byte counts are positive and the URL doesn't end in
            // .m3u8; otherwise the text is just the URL.
            boolean shouldShowSize = downloadInfo.totalSize > 0 &&
                    downloadInfo.downloadedBytes > 0 &&
                    !downloadInfo.url.endsWith(".m3u8");

            if (shouldShowSize) {
                String downloadedSize = AppUtils.formatFileSize(downloadInfo.downloadedBytes);
                String totalSize = AppUtils.formatFileSize(downloadInfo.totalSize);
                // The result is the URL, a space, the formatted downloaded size, a slash and the
                // formatted total.
                progressText = progressText
                        .concat(" ")
                        .concat(downloadedSize)
                        .concat("/")
                        .concat(totalSize);
            }
            // The (int) cast drops the fraction, so a progress of 42.9 is shown as 42.
            DownloadNotifier.showDownloadNotification(
                    activity.getApplicationContext(),
                    progressText,
                    (int) progress,
                    "DownloadPause",
                    downloadId
            );

        }
    }
}

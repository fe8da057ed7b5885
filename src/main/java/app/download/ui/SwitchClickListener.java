/*
 * Shared click handler with a kind code and two untyped objects; onClick casts them for one of
 * three static calls. Kind 0 calls MultiDownloadAdapter.openReportFile and kind 1 calls
 * DownloadingFragment.deleteAllAndClose with its dialog. Any other kind calls
 * VideoDownloaderActivity.onHdDownloadClick, the only branch that also passes the clicked view.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;

import app.download.model.DownloadItem;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public SwitchClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                MultiDownloadAdapter owner = (MultiDownloadAdapter) first;
                DownloadItem item = (DownloadItem) second;
                MultiDownloadAdapter.openReportFile(owner, item);
                break;
            }
            case 1: {
                DownloadingFragment f = (DownloadingFragment) first;
                Dialog dialog = (Dialog) second;
                DownloadingFragment.deleteAllAndClose(f, dialog);
                break;
            }
            // Catches every kind outside 0 and 1, including negatives.
            default: {
                VideoDownloaderActivity a = (VideoDownloaderActivity) first;
                String url = (String) second;
                VideoDownloaderActivity.onHdDownloadClick(a, url, v);
                break;
            }
        }
    }
}

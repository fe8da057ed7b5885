/*
 * Resume button for a paused download. The tracker is told to resume and the bean is marked
 * downloading and unpaused. Then either the dispatcher resumes the transfer or the tracker
 * restarts it, depending on the bean's restart flag. Both paused flags are cleared, and the row is
 * refreshed with a downloading payload.
 */
package app.click;

import android.view.View;
import android.widget.Toast;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import app.browser.data.DownloadTracker;
import download.DownloadDispatcher;

final class ResumeDownloadListener implements View.OnClickListener {

    final DownloadingAdapter adapter;
    final DownloadBean download;
    final DownloadingAdapter.DownloadViewHolder holder;

    @Override
    public final void onClick(View view) {
        DownloadingAdapter adapter = this.adapter;
        Toast.makeText(adapter.activity, R.string.resuming_download, Toast.LENGTH_SHORT).show();
        DownloadTracker downloadController = adapter.downloadController;
        DownloadBean downloadBean = download;
        downloadController.resumeDownload(downloadBean.getDownloadId());
        downloadBean.status = "Downloading";
        downloadBean.setIs_paused(false);
        // When the restart flag is false, the existing transfer is resumed through
        // DownloadDispatcher; when it is true, the tracker starts the download over.
        boolean restartStatus = downloadBean.getRestart_status();
        int downloadId;
        if (!restartStatus) {
            DownloadDispatcher.resume(downloadBean.getDownloadId());
        } else {
            downloadController.restartDownload(downloadBean.getDownloadId());
        }
        boolean paused = false;
        // Clears both the paused and the manually-paused flags in the tracker.
        downloadController.setPausedState(downloadBean.getDownloadId(), paused, paused);
        // The holder's position is read at click time, so the refresh targets the row as it
        // currently sits.
        downloadId = holder.getAdapterPosition();
        String value = "PAYLOAD_DOWNLOADING";
        // The payload string lets the adapter update only this row's downloading state.
        adapter.notifyItemChanged(downloadId, value);
    }

    ResumeDownloadListener(DownloadingAdapter adapter, DownloadBean download, DownloadingAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }
}

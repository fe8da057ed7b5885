/*
 * Pause button for an in-progress download. It first searches DownloadTracker's list for a bean
 * with the same id and, if one is found, pauses it, marks it paused and manually paused, and saves
 * it. The clicked bean is then paused, given status "Paused", and flagged in the tracker. Finally
 * the row is redrawn with a paused payload.
 */
package app.click;

import android.view.View;
import android.widget.Toast;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import app.browser.data.DownloadTracker;
import core.DownloadController;

final class PauseDownloadListener implements View.OnClickListener {

    final DownloadingAdapter adapter;
    final DownloadBean download;
    final DownloadingAdapter.DownloadViewHolder holder;

    @Override
    public final void onClick(View view) {
        DownloadingAdapter adapter = this.adapter;
        Toast.makeText(adapter.activity, R.string.download_paused, Toast.LENGTH_SHORT).show();
        DownloadTracker downloadTracker = adapter.downloadController;
        DownloadBean downloadBean = download;
        int downloadBeanId = downloadBean.getDownloadId();
        Object downloads;
        // Linear search by id. For example, if the tracker holds ids 3 and 7 and 7 was clicked,
        // the loop stops at index 1; an id not in the list leaves downloads null.
        for (int i = 0; ; i++) {
            if (i < downloadTracker.downloads.size()) {
                if (downloadTracker.downloads.get(i).getDownloadId() != downloadBeanId) {
                    continue;
                }
                downloads = downloadTracker.downloads.get(i);
            } else {
                downloads = null;
            }
            break;
        }
        // Only a bean found in the tracker's list is persisted with the paused flags and status.
        if (downloads != null) {
            int downloadPauseId = ((DownloadBean) downloads).getDownloadId();
            DownloadController.getInstance().pause(downloadPauseId);
            ((DownloadBean) downloads).setIs_paused(true);
            ((DownloadBean) downloads).setIs_manual_paused(true);
            ((DownloadBean) downloads).setStatus("Paused");
            downloadTracker.saveDownload((DownloadBean) downloads);
        }
        if (downloads != null) {
            ((DownloadBean) downloads).getIs_paused();
            ((DownloadBean) downloads).getIs_manual_paused();
        }
        // This part runs whether or not the tracker held a matching record, so the clicked bean
        // always gets the paused status.
        int downloadId = downloadBean.getDownloadId();
        DownloadController.getInstance().pause(downloadId);
        String status = "Paused";
        downloadBean.status = status;
        // Both flags are set: paused, and paused by the user.
        adapter.downloadController.setPausedState(downloadBean.getDownloadId(), true, true);
        // The payload lets the adapter do a partial rebind of this row instead of a full rebind.
        adapter.notifyItemChanged(holder.getAdapterPosition(), "PAYLOAD_DOWNLOADED_PAUSED");
    }

    PauseDownloadListener(final DownloadingAdapter adapter, final DownloadBean download, final DownloadingAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }
}

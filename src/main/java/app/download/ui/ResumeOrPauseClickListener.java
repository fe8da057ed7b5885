/*
 * Toggles one download between resume and pause through the adapter's selectionListener. When the
 * network is up, a pause/resume image tag equal to the resume string calls resumeDownload and
 * anything else calls pauseDownload; a null tag becomes "null" and so pauses. With no network it
 * only redraws the list.
 */
package app.download.ui;

import android.view.View;

import app.browser.utils.AppUtils;
import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

final class ResumeOrPauseClickListener implements View.OnClickListener {
    final DownloadingAdapter adapter;
    final DownloadingAdapter.DownloadingViewHolder holder;
    final DownloadItem item;
    @Override
    public final void onClick(View view) {
        if (AppUtils.isNetworkConnected(adapter.context)) {
            if (String.valueOf(holder.pauseResumeImage.getTag()).equals(adapter.context.getResources().getString(R.string.resume))) {
                adapter.selectionListener.resumeDownload(item.id);
            } else {
                adapter.selectionListener.pauseDownload(item.id);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    ResumeOrPauseClickListener(DownloadingAdapter adapter, DownloadingAdapter.DownloadingViewHolder holder, DownloadItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }
}

/*
 * Click handler that passes its adapter, bean, view holder and DownloadItem, all fixed at
 * construction, to MultiDownloadAdapter.showDeleteDialog. The item and bean are the ones bound
 * when the listener was made, so a holder rebound to another row needs a new listener.
 */
package app.download.ui;

import android.view.View;

import com.lorbevel.browser.videodownloader.VideoDownloaderBean;

import app.download.model.DownloadItem;

public final class DownloadItemClickListener implements View.OnClickListener {
    public final MultiDownloadAdapter owner;
    public final VideoDownloaderBean bean;
    public final MultiDownloadAdapter.ItemViewHolder holder;
    public final DownloadItem item;
    public DownloadItemClickListener(MultiDownloadAdapter owner, VideoDownloaderBean bean, MultiDownloadAdapter.ItemViewHolder holder, DownloadItem item) {
        this.owner = owner;
        this.bean = bean;
        this.holder = holder;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        MultiDownloadAdapter.showDeleteDialog(owner, bean, holder, item);
    }
}

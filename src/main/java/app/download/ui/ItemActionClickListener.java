package app.download.ui;

import android.view.View;

import com.lorbevel.browser.videodownloader.VideoDownloaderBean;

/**
 * startItemDownload receives the position captured at construction, not the row's current position,
 * together with that row's holder and bean.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final MultiDownloadAdapter owner;
    public final MultiDownloadAdapter.ItemViewHolder holder;
    public final int position;
    public final VideoDownloaderBean bean;
    public ItemActionClickListener(MultiDownloadAdapter owner, MultiDownloadAdapter.ItemViewHolder holder, int position, VideoDownloaderBean bean) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        MultiDownloadAdapter.startItemDownload(owner, holder, position, bean);
    }
}

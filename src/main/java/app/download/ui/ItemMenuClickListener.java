/*
 * Holds one row's adapter, holder, position and bean as final fields and passes all four,
 * unchanged, to a static adapter method on each click.
 */
package app.download.ui;

import android.view.View;

import com.lorbevel.browser.videodownloader.VideoDownloaderBean;

/**
 * Like ItemActionClickListener, but calls startRowDownload with the position, holder and bean
 * captured at construction.
 */
public final class ItemMenuClickListener implements View.OnClickListener {
    public final MultiDownloadAdapter owner;
    public final MultiDownloadAdapter.ItemViewHolder holder;
    /**
     * Fixed at construction, so if rows are inserted or removed before the click, it can differ
     * from the holder's current adapter position.
     */
    public final int position;
    public final VideoDownloaderBean bean;
    public ItemMenuClickListener(MultiDownloadAdapter owner, MultiDownloadAdapter.ItemViewHolder holder, int position, VideoDownloaderBean bean) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        MultiDownloadAdapter.startRowDownload(owner, holder, position, bean);
    }
}

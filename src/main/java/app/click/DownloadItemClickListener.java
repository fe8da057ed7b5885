/*
 * Click handler for a download row. It opens the adapter's popup menu for that bean, passing the
 * row's current position and its menu button.
 */
package app.click;

import android.view.View;
import android.widget.ImageView;

import com.lorbevel.browser.beans.DownloadBean;

final class DownloadItemClickListener implements View.OnClickListener {

    final DownloadingAdapter adapter;
    final DownloadBean download;
    final DownloadingAdapter.DownloadViewHolder holder;

    DownloadItemClickListener(DownloadingAdapter adapter, DownloadBean download, DownloadingAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.download = download;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DownloadingAdapter.DownloadViewHolder viewHolder = holder;
        // The position is read at click time, not when the listener was made, so it follows any
        // reordering of the list.
        int position = viewHolder.getAdapterPosition();
        // The holder's menu button is passed along with the bean and position.
        ImageView menuButton = viewHolder.menuButton;
        DownloadingAdapter.showPopupMenu(adapter, download, position, menuButton);
    }
}

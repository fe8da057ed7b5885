/*
 * Handles the popup menu of an in-progress download row. Only the delete item does anything: it
 * opens the adapter's delete dialog for the bean.
 */
package app.click;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

final class DeleteMenuListener implements PopupMenu.OnMenuItemClickListener {

    final DownloadingAdapter adapter;
    final DownloadBean download;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            DownloadingAdapter.showDeleteDialog(adapter, download);
        }
        // Returns true for every item, so the menu treats any selection as consumed, even ids
        // other than delete.
        return true;
    }

    DeleteMenuListener(DownloadingAdapter adapter, DownloadBean download, int position) {
        this.adapter = adapter;
        this.download = download;
    }
}

/*
 * Maps the items of a finished download's popup menu to DownloadAdapter actions: delete
 * confirmation, details, open, rename and share. The bean and list position are fixed when the
 * menu is built.
 */
package app.click;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import app.browser.utils.BrowserUtils;

final class DownloadMenuListener implements PopupMenu.OnMenuItemClickListener {
    DownloadMenuListener(DownloadAdapter adapter, DownloadBean download, int position) {
        this.adapter = adapter;
        this.download = download;
        // This index is captured when the listener is built and is passed unchanged to delete and
        // rename.
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        DownloadAdapter adapter = this.adapter;
        int position = this.position;
        DownloadBean download = this.download;
        // It stays true on every path, so even an unrecognised item id counts as handled.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.delete:
                DownloadAdapter.showDeleteConfirm(adapter, download, position);
                break;
            case R.id.details:
                DownloadAdapter.showDetails(adapter, download);
                break;
            case R.id.open:
                // The file is opened by path through the adapter's activity.
                BrowserUtils.openFile(adapter.activity, download.getFile_path());
                break;
            case R.id.rename:
                adapter.showRenameDialog(download, position);
                break;
            case R.id.share:
                // The share item passes the file path to copyText.
                DownloadAdapter.copyText(adapter, download.getFile_path());
                break;
            default:
                break;
        }
        return handled;
    }

    final DownloadAdapter adapter;
    final DownloadBean download;
    final int position;
}

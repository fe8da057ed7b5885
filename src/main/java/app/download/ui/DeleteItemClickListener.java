/*
 * Confirm handler for removing one download. On click it passes the captured item's id to the
 * fragment's removeItem, which forwards it to the download manager's deleteTask, and then
 * dismisses the dialog.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

import app.download.model.DownloadItem;

final class DeleteItemClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DownloadedFragment fragment;
    final DownloadItem item;
    @Override
    public final void onClick(final View view) {
        final long id = item.id;
        fragment.removeItem(id);
        dialog.dismiss();
    }
    DeleteItemClickListener(DownloadedFragment fragment, DownloadItem item, Dialog dialog) {
        this.fragment = fragment;
        this.item = item;
        this.dialog = dialog;
    }
}

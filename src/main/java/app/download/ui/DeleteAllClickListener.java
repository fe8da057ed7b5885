/*
 * Confirms "delete all" for DownloadedFragment. On click it passes the fragment's current items to
 * persistItems, rebinds the adapter to that list, redraws it and dismisses the dialog.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

final class DeleteAllClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DownloadedFragment fragment;
    @Override
    public final void onClick(final View view) {
        fragment.persistItems(fragment.items);
        fragment.adapter.setItems(fragment.items);
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
    DeleteAllClickListener(DownloadedFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}

/*
 * Confirm-button handler for the fragment's delete-all dialog: it saves the fragment's current
 * items through persistItems, rebuilds the fragment, then closes the dialog.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

final class ConfirmDeleteListener implements View.OnClickListener {
    final DownloadingFragment2 fragment;
    final Dialog dialog;
    ConfirmDeleteListener(DownloadingFragment2 fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        DownloadingFragment2 f = fragment;
        f.persistItems(f.items);
        androidx.fragment.app.FragmentTransaction ft = f.getParentFragmentManager().beginTransaction();
        // Detaching and reattaching in one transaction tears down the fragment's view and creates
        // it again, so onCreateView runs anew.
        ft.detach(f);
        ft.attach(f);
        ft.commit();
        dialog.dismiss();
    }
}

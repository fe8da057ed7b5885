package app.click;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

/**
 * Confirm handler of the delete-all dialog shown by DownloadsFragment. The transaction is
 * committed before the dialog is dismissed.
 */
final class DeleteAllConfirmListener implements View.OnClickListener {

    final DownloadsFragment fragment;
    final Dialog dialog;

    DeleteAllConfirmListener(DownloadsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment fragment = this.fragment;
        ArrayList downloads = fragment.downloads;
        androidx.fragment.app.z transaction = fragment.getParentFragmentManager().g();
        transaction.m(fragment);
        transaction.h(fragment);
        transaction.i();
        this.dialog.dismiss();
    }
}

/*
 * Confirm button for deleting one download. The owning DownloadAdapter removes the bean first, and
 * only then is the dialog closed.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.beans.DownloadBean;

final class ConfirmDeleteListener implements View.OnClickListener {

    final DownloadAdapter owner;
    final DownloadBean download;
    final Dialog dialog;

    ConfirmDeleteListener(DownloadAdapter owner, DownloadBean download, int position, Dialog dialog) {
        this.owner = owner;
        this.download = download;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The bean is removed before the dialog is dismissed, so the popup stays up while the
        // removal runs.
        DownloadAdapter.removeItem(this.owner, this.download);
        this.dialog.dismiss();
    }
}

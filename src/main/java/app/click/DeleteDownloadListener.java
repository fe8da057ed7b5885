/*
 * Opens a confirmation popup for deleting one in-progress download. Each click builds a new Dialog
 * in the adapter's context. The title shows the file name, and the confirm button cancels the
 * transfer and then removes its record through the owning fragment.
 */
package app.click;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbevel.browser.beans.DownloadBean;

import fastweb.browser.mini.R;

import core.DownloadController;

final class DeleteDownloadListener implements View.OnClickListener {

    final DownloadingAdapter adapter;
    final DownloadBean download;

    @Override
    public final void onClick(View view) {
        DownloadingAdapter adapter = this.adapter;
        DownloadBean downloadBean = this.download;
        // A new dialog is made on every click, so repeated taps can stack several popups.
        Dialog dialog = new Dialog(adapter.context);
        // The layout is inflated with no parent, so the dialog's setContentView supplies its
        // container.
        View inflate = LayoutInflater.from(adapter.context).inflate(R.layout.popup_item, null);
        dialog.setContentView(inflate);
        TextView tvConfirm = inflate.findViewById(R.id.confirm_button);
        TextView tvCancel = inflate.findViewById(R.id.cancel_popup);
        TextView tvTitle = inflate.findViewById(butterknife.R.id.title);
        TextView tvMessage = inflate.findViewById(R.id.message);
        tvTitle.setText(downloadBean.getFileName());
        tvMessage.setText(R.string.do_you_want_to_delete_this_file);
        // Confirm first cancels the id in DownloadController, then removes the same id from the
        // fragment's DownloadTracker, and finally dismisses the popup.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View confirmView) {
                int tempId = download.getDownloadId();
                DownloadController.getInstance().cancel(tempId);
                adapter.fragment.removeDownload(download.getDownloadId());
                dialog.dismiss();
            }
        });
        // The one-argument constructor passes action 0; the cancel button only closes the popup.
        tvCancel.setOnClickListener(new DismissDialogListener(dialog));
        // The transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    DeleteDownloadListener(DownloadingAdapter adapter, DownloadBean download) {
        this.adapter = adapter;
        this.download = download;
    }
}

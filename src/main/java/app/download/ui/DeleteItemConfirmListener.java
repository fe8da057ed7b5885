/*
 * Asks for confirmation before deleting one row of a DownloadingAdapter. Each click builds a fresh
 * dialog from the popup_item layout and titles it with the item's title. The confirm button sends
 * the item's id to the adapter's selectionListener.removeItem and then dismisses the dialog. The
 * cancel button uses the nested DialogDismissListener, which only closes the dialog it was given.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

final class DeleteItemConfirmListener implements View.OnClickListener {
    static final class DialogDismissListener implements View.OnClickListener {
        final Dialog dialog;
        DialogDismissListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            dialog.dismiss();
        }
    }
    final DownloadingAdapter adapter;
    final DownloadItem item;
    @Override
    public final void onClick(View view) {
        // A new dialog is built on every click, so repeated taps open separate dialogs. The local
        // is final so the anonymous confirm listener can dismiss it.
        final Dialog dialog = new Dialog(adapter.context);
        View inflate = LayoutInflater.from(adapter.context).inflate(R.layout.popup_item, null);
        dialog.setContentView(inflate);
        TextView confirmButton = inflate.findViewById(R.id.confirm_button);
        TextView cancelButton = inflate.findViewById(R.id.cancel_popup);
        TextView title = inflate.findViewById(butterknife.R.id.title);
        TextView message = inflate.findViewById(R.id.message);
        title.setText(item.title);
        message.setText(R.string.do_you_want_to_delete_this_file);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                adapter.selectionListener.removeItem(item.id);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new DialogDismissListener(dialog));
        // A transparent window background lets the popup layout's own drawing show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
    DeleteItemConfirmListener(DownloadingAdapter adapter, DownloadItem item) {
        this.adapter = adapter;
        this.item = item;
    }
}

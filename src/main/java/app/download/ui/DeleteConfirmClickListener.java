/*
 * Handles a tap on a download row's delete control by asking for confirmation in a dialog built
 * from the popup_item layout. The dialog shows the item's title and a fixed question. Confirming
 * disables the row's delete layout, asks the adapter's listener to remove the task by id, then
 * closes the dialog. Cancelling only closes it.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.download.model.DownloadItem;

import fastweb.browser.mini.R;

final class DeleteConfirmClickListener implements View.OnClickListener {
	final DownloadListAdapter2.DownloadViewHolder holder;
	final DownloadItem task;

	final DownloadListAdapter2 owner;

	DeleteConfirmClickListener(final DownloadListAdapter2 downloadListAdapter2, final DownloadItem downloadItem, final DownloadListAdapter2.DownloadViewHolder holder) {
		this.owner = downloadListAdapter2;
		this.task = downloadItem;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View view) {
		final Dialog dialog = new Dialog(this.owner.context);
		View inflate = LayoutInflater.from(this.owner.context).inflate(R.layout.popup_item, (ViewGroup) null);
		dialog.setContentView(inflate);

		TextView confirmButton = inflate.findViewById(R.id.confirm_button);
		TextView cancelButton = inflate.findViewById(R.id.cancel_popup);
		TextView titleView = inflate.findViewById(butterknife.R.id.title);
		TextView messageView = inflate.findViewById(R.id.message);

		titleView.setText(this.task.title);

		messageView.setText(R.string.do_you_want_to_delete_this_file);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View confirmView) {
				// Disabled before removal so the row's delete control cannot start a second
				// removal while this one runs.
				DeleteConfirmClickListener.this.holder.deleteLayout.setEnabled(false);

				DeleteConfirmClickListener.this.owner.listener.removeItem(DeleteConfirmClickListener.this.task.id);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new DismissDialogListener(dialog));

		// A transparent window background lets only the inflated layout show, and the width is set
		// before show().
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		DialogHelper.setDialogWidth(this.owner.context, dialog);
		dialog.show();
	}
}

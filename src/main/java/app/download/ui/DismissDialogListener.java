/*
 * Click listener that only dismisses the dialog it was given; the delete prompt uses it as its
 * cancel action.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	final Dialog dialog;

	DismissDialogListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		this.dialog.dismiss();
	}
}

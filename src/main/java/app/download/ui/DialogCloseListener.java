/*
 * Dismisses the given dialog on click; both switch branches dismiss it, so the stored mode does
 * not change the result.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogCloseListener implements android.view.View.OnClickListener {
	public final int mode;
	public final Dialog dialog;

	public DialogCloseListener(final Dialog dialog, int mode) {
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		final Dialog dialog = this.dialog;
		switch (this.mode) {
			case 0:
				dialog.dismiss();
				break;

			default:
				dialog.dismiss();
				break;
		}
	}
}

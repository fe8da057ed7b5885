/*
 * Dismisses the captured dialog on click; both kind branches take the same action, so kind does
 * not change behaviour.
 */
package app.speeddial;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	public final int kind;
	public final Dialog dialog;

	public DismissClickListener(Dialog dialog, int kind) {
		this.kind = kind;
		this.dialog = dialog;

	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				this.dialog.dismiss();
				return;
			default:
				this.dialog.dismiss();

		}

	}
}

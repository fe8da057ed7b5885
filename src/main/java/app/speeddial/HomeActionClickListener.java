/*
 * Routes a click on one of two home actions by kind: 0 shows the clear-history dialog, and any
 * other value shows the video download dialog.
 */
package app.speeddial;

import android.view.View;

public final class HomeActionClickListener implements View.OnClickListener {
	public final int kind;
	public final HomeAdapter owner;

	public HomeActionClickListener(HomeAdapter owner, int kind) {
		this.kind = kind;
		this.owner = owner;

	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				HomeAdapter.showClearHistoryDialog(this.owner);
				return;
			default:
				this.owner.showDownloadVideoDialog();
				return;
		}

	}
}

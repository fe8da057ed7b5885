/*
 * Routes a click by kind: 0 starts voice search on the owner, and any other value opens the start
 * page.
 */
package app.speeddial;

import android.view.View;

public final class KindClickListener implements View.OnClickListener {
	public final int kind;
	public final HomeAdapter owner;

	public KindClickListener(HomeAdapter owner, int kind) {
		this.kind = kind;
		this.owner = owner;

	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				HomeAdapter.startVoiceSearch(this.owner);
				return;
			default:
				HomeAdapter.openStartPage(this.owner);
				return;
		}

	}
}

/*
 * Routes a click by kind: 0 shows the ad-block dialog using the owner's context, and any other
 * value opens an incognito tab.
 */
package app.speeddial;

import android.view.View;

import app.browser.utils.AppUtils;

public final class ToggleClickListener implements View.OnClickListener {
	public final int kind;
	public final HomeAdapter owner;

	public ToggleClickListener(HomeAdapter owner, int kind) {
		this.kind = kind;
		this.owner = owner;

	}

	@Override
	public final void onClick(View v) {
		switch (this.kind) {
			case 0:
				AppUtils.showAdBlockDialog(this.owner.context);
				return;
			default:
				this.owner.openIncognitoTab();
				return;
		}

	}
}

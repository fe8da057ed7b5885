/*
 * Forwards any radio selection change to HomeAdapter.onSearchEngineChecked.
 */
package app.speeddial;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final HomeAdapter owner;
	public final RadioGroup group;

	public RadioCheckListener(HomeAdapter owner, RadioGroup group) {
		this.owner = owner;
		this.group = group;

	}

	@Override
	public final void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
		// The group captured at construction is passed, and checkedId is ignored, so the owner
		// must read the selection from the group itself.
		HomeAdapter.onSearchEngineChecked(this.owner, this.group);
	}
}

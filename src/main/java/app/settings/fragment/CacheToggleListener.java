/*
 * Copies the cache checkbox's checked state into ClearDataFragment's clearCache flag, which
 * onClearClicked and clearSelectedData later read.
 */
package app.settings.fragment;

import android.widget.CompoundButton;

public final class CacheToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ClearDataFragment fragment;

    public CacheToggleListener(ClearDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        ClearDataFragment.setClearCache(this.fragment, isChecked);
    }
}

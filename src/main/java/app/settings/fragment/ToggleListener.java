/*
 * Routes a checkbox's checked state by type. Type 0 sets the cache selection on a
 * ClearDataActivity. Every other type sets cookie clearing on a ClearDataFragment, so the owner's
 * class must match the type or the cast fails.
 */
package app.settings.fragment;

import android.widget.CompoundButton;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final Object owner;

    public ToggleListener(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {

        int id = this.type;
        if (id == 0) {
            ClearDataActivity.setCacheSelected((ClearDataActivity) this.owner, z);
        }
        else {
            // ClearDataFragment builds this listener with type 1 for its cookies checkbox.
            ClearDataFragment.setClearCookies((ClearDataFragment) this.owner, z);

        }
    }
}

package app.settings.fragment;

import android.widget.CompoundButton;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;

/**
 * Id 0 expects a ClearDataActivity owner. Every other id expects a ClearDataFragment.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int i;
    public final Object owner;

    public ToggleListener(Object obj, int i) {
        this.i = i;
        this.owner = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {

        int id = this.i;
        if (id == 0) {
            ClearDataActivity.setCacheSelected((ClearDataActivity) this.owner, z);
        }
        else {
            // Any non-zero id reaches this branch. ClearDataFragment registers it with id 1.
            ClearDataFragment.setClearCookies((ClearDataFragment) this.owner, z);

        }
    }
}

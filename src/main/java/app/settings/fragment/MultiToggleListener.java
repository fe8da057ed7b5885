/*
 * Lets one listener class serve checkboxes on different screens. The checked state is passed on
 * unchanged, so the owner and id given at construction decide which setting a checkbox writes.
 */
package app.settings.fragment;

import android.widget.CompoundButton;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Settings.SettingsFragment;

import app.cache.PreferenceStore;

/**
 * The owner's type must match localId: 0 PreferenceStore, 1 ClearDataActivity, 2
 * ClearDataFragment; any other value does nothing. A mismatch fails the cast.
 */
public final class MultiToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int localId;
    public final Object owner;

    public MultiToggleListener(Object owner, int id) {
        this.localId = id;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {

        int id = this.localId;
        if (id == 0) {
            PreferenceStore store = (PreferenceStore) this.owner;
            int defaultValue = SettingsFragment.DEFAULT_ENGINE_INDEX;
            // For id 0 the state is written straight to the preference store as its "do not show
            // again" flag.
            store.setDoNotShowAgain(z);
        } else if (id == 1) {
            ClearDataActivity.setHistorySelected((ClearDataActivity) this.owner, z);

        } else if (id == 2) {
            // ClearDataFragment builds this listener with id 2 for its web storage checkbox.
            ClearDataFragment.setClearWebStorage((ClearDataFragment) this.owner, z);

        }
    }
}

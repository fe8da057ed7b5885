/*
 * Applies a switch or checkbox change to one of two targets, and the action code decides which
 * target type the stored object is cast to.
 */
package app.handlers;

import android.widget.CompoundButton;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;

import app.cache.PreferenceStore;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which checked-change action this instance runs
    public final int action;
    /**
     * Cast per branch: a PreferenceStore for code 0 and a ClearDataActivity for any other code, so
     * a mismatched pair throws ClassCastException when the button is toggled.
     */
    public final Object target;

    public CheckedChangeListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.action) {
            case 0:
                PreferenceStore store = (PreferenceStore) this.target;
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                // The new checked state is stored directly as the do-not-show-again flag.
                store.setDoNotShowAgain(isChecked);
                return;
            default:
                // Any nonzero code passes the new checked state to the activity as its web-storage
                // selection.
                ClearDataActivity.setWebStorageSelected((ClearDataActivity) this.target, isChecked);
                return;
        }
    }
}

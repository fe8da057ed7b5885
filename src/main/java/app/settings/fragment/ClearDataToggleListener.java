/*
 * Copies a checkbox's checked state into ClearDataActivity's cookie selection through its static
 * setter. The activity passed at construction receives every change.
 */
package app.settings.fragment;

import android.widget.CompoundButton;

import com.lorbevel.browser.activity.Settings.ClearDataActivity;

public final class ClearDataToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ClearDataActivity activity;

    public ClearDataToggleListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        ClearDataActivity.setCookiesSelected(this.activity, isChecked);
    }
}

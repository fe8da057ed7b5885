/*
 * Responds to any selection change in the captured radio group. It passes that group to
 * SettingsFragment.onSearchEngineChecked and ignores the callback's own group and checked-id
 * arguments.
 */
package app.settings.fragment;

import android.widget.RadioGroup;

import com.lorbevel.browser.activity.Settings.SettingsFragment;

public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

    public final SettingsFragment owner;
    public final RadioGroup radioGroup;

    public RadioGroupListener(SettingsFragment fragment, RadioGroup radioGroup) {
        this.owner = fragment;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup1, int i) {
        SettingsFragment.onSearchEngineChecked(this.owner, this.radioGroup);
    }
}

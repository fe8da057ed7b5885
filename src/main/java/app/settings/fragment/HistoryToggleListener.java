/*
 * Copies the history checkbox's checked state into ClearDataFragment's clearHistory flag, which
 * the clear prompts and clearing methods read later.
 */
package app.settings.fragment;

import android.widget.CompoundButton;

public final class HistoryToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final ClearDataFragment fragment;

    public HistoryToggleListener(ClearDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

        ClearDataFragment.setClearHistory(this.fragment, isChecked);
    }
}

/*
 * One click listener serves several unrelated buttons. The type set at construction picks the
 * branch onClick takes, and first and second are untyped values that each branch casts. They must
 * match the pair that type expects, or onClick throws ClassCastException.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import app.cache.PreferenceStore;
import app.speeddial.HistoryAdapter;
import app.speeddial.HomeAdapter;

import com.lorbevel.browser.activity.Settings.SettingsFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SwitchClickListener implements View.OnClickListener
{
    public final int type;
    public final Object first;
    public final Object second;

    public SwitchClickListener(final int type, final Object first, final Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                Dialog dialog = (Dialog) first;
                PreferenceStore store = (PreferenceStore)second;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Formats the date as year/month/day with Locale.US, so the stored digits do
                    // not depend on the device locale.
                    String eventTime = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
                    store.setRatingDate(eventTime);
                    store.setRatingStatus(false);
                break;
            }
            case 1: {
                HistoryAdapter.openUrl((HistoryAdapter) first, (HistoryAdapter.HistoryItemViewHolder) second);
                break;
            }
            case 2: {
                HomeAdapter.clearHistory((HomeAdapter) second, (Dialog) first);
                break;
            }
            // Any type other than 0, 1 or 2 ends up here and resets the settings text size.
            default: {
                SettingsFragment.resetTextSize((SettingsFragment) first, (SeekBar) second);
            }
        }
    }

    /**
     * Shortcut for type 2. It takes the adapter first and the dialog second, the reverse of the
     * general constructor's first and second.
     */
    public SwitchClickListener(final HomeAdapter second, final Dialog first) {
        this.type = 2;
        this.second = second;
        this.first = first;
    }
}

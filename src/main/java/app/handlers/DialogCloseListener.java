/*
 * Closes a given dialog on click. Every action code, 0 through 5 and any other value, ends in the
 * same dismiss call. The code only chooses which branch runs, so for example both 2 and 9 simply
 * dismiss.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Sites.HistoryFragment;

import app.settings.fragment.ClearDataFragment;

public final class DialogCloseListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    /**
     * Shared by all branches, and it must be non-null because each branch calls dismiss on it
     * without a check.
     */
    public final Dialog dialog;

    public DialogCloseListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The branches differ only in which static constant they read before dismissing, so none
        // of them changes what the user sees.
        switch (this.action) {
            case 0:
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                dialog.dismiss();
                return;
            case 1:
                int requestCodeBase2 = BrowserMainActivity.requestCodeBase;
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                int DEFAULT_VALUE = ClearDataFragment.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            case 4:
                int DEFAULT = HistoryFragment.DEFAULT_POSITION;
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}

/*
 * Dismisses its dialog when the attached view is clicked, whatever the action code. Codes 0 to 3
 * and the default branch each end in the same dismiss call, so a code such as 7 behaves like 0.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;

import app.settings.fragment.ClearDataFragment;

public final class DialogDismissListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    /**
     * Must be non-null, because no branch checks it before calling dismiss.
     */
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            default:
                int DEFAULT_VALUE = ClearDataFragment.DEFAULT_VALUE;
                dialog.dismiss();
                return;
        }
    }
}

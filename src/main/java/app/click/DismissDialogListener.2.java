package app.click;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses its dialog on every click, so the dialog must be non-null or onClick throws.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final int action;
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Every action closes the dialog in the same way.
        dialog.dismiss();
    }
}

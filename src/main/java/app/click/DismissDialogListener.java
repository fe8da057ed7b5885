package app.click;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button handler; it only dismisses and leaves the download untouched. Every action closes
 * the dialog in the same way, so the dialog must be non-null or onClick throws.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final int action;
    public final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this(dialog, 0);
    }

    public DismissDialogListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

package app.click;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button handler; it only dismisses and leaves the download untouched.
 */
final class DismissDialogListener implements View.OnClickListener {

    final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

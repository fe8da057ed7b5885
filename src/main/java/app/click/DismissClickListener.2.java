package app.click;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog on any click; holds no other state.
 */
final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

package app.download.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel action for confirmation dialogs. It only dismisses.
 */
final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }
}

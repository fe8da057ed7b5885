/*
 * Click listener that dismisses the dialog given at construction each time its view is clicked.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

// Listener for dismissing a dialog

final class DialogDismissListener implements View.OnClickListener {

    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}

/*
 * Cancel-button handler that only dismisses the dialog it was built with and leaves the fragment's
 * items alone.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
    final Dialog dialog;
    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

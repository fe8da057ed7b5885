/*
 * Closes the dialog it was built with; the delete-all download popup uses it as its cancel button.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    final Dialog dialog;
}

/*
 * Click listener that closes its dialog; the adapter's delete dialog uses it for cancel.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

final class PopupDismissListener implements View.OnClickListener {

    final Dialog dialog;

    PopupDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}

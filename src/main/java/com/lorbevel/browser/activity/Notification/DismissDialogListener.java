/*
 * Handles the cancel button; it only dismisses the dialog it was built with and leaves the
 * notifications untouched.
 */
package com.lorbevel.browser.activity.Notification;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Closes the dialog given at construction. Callers also pass a kind number, which is kept in a
 * public field.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {

    public final int kind;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    // Every kind just dismisses the dialog.
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}

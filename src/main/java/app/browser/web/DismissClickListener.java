/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package app.browser.web;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final Dialog dialog;
    DismissClickListener(Dialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }

}

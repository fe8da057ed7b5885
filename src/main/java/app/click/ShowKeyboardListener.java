/*
 * Called when a dialog appears; it asks DownloadAdapter to bring up the keyboard for the given
 * text field. Waiting for onShow means the field is already in a showing window when the request
 * is made.
 */
package app.click;

import android.content.DialogInterface;
import android.widget.EditText;

public final class ShowKeyboardListener implements DialogInterface.OnShowListener {

    public final DownloadAdapter owner;
    public final EditText editText;

    public ShowKeyboardListener(DownloadAdapter owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        DownloadAdapter.showKeyboard(this.owner, this.editText);
    }
}

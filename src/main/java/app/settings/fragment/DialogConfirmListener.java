package app.settings.fragment;

import android.content.DialogInterface;
import android.os.Message;

import app.browser.web.BrowserWebClient;

/**
 * Id 0 saves the chosen user agent. Any other id expects a Message in obj and sends it to its
 * target.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int i;
    public final Object obj;

    public DialogConfirmListener(Object obj, int i) {
        this.i = i;
        this.obj = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        int id = this.i;
        if (id != 0) {
            Message message = (Message) this.obj;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            message.sendToTarget();
        } else {
            DebugSettingsFragment.saveUserAgent((DebugSettingsFragment) this.obj);

        }

    }
}

package app.settings.fragment;

import android.content.DialogInterface;
import android.os.Message;

import app.browser.web.BrowserWebClient;

/**
 * Id 0 records a user agent list choice. Any other id expects a Message and sends it.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final int i;
    public final Object obj;

    public DialogChoiceListener(Object obj, int i) {
        this.i = i;
        this.obj = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        int id = this.i;

        if (id == 0) {
            ((DebugSettingsFragment) this.obj).userAgentIndex = i + 1;
        } else {
            Message message = (Message) this.obj;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            message.sendToTarget();

        }

    }
}

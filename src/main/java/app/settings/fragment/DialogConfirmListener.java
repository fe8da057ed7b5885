package app.settings.fragment;

import android.content.DialogInterface;
import android.os.Message;

import app.browser.web.BrowserWebClient;

/**
 * Id 0 saves the chosen user agent. Any other id expects a Message in target and sends it to its
 * target.
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public DialogConfirmListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        int id = this.type;
        if (id != 0) {
            Message message = (Message) this.target;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            message.sendToTarget();
        } else {
            DebugSettingsFragment.saveUserAgent((DebugSettingsFragment) this.target);

        }

    }
}

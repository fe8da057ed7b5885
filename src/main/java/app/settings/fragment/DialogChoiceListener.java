/*
 * Handles a dialog click by type. Type 0 stores the clicked list position in a
 * DebugSettingsFragment's userAgentIndex. Any other type treats the target as a Message and sends
 * it to its handler.
 */
package app.settings.fragment;

import android.content.DialogInterface;
import android.os.Message;

import app.browser.web.BrowserWebClient;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public DialogChoiceListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        int id = this.type;

        // The stored index is the position plus one, so the first list item gives userAgentIndex
        // 1.
        if (id == 0) {
            ((DebugSettingsFragment) this.target).userAgentIndex = which + 1;
        } else {
            Message message = (Message) this.target;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            message.sendToTarget();

        }

    }
}

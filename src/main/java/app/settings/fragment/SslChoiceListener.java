/*
 * Handles a dialog click by type. Type 0 stores the clicked position directly as a
 * DebugSettingsFragment's serverIndex, with no offset. Any other type treats the target as a
 * WebView SslErrorHandler and proceeds, so loading continues despite the certificate error.
 */
package app.settings.fragment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import app.browser.web.BrowserWebClient;

public final class SslChoiceListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public SslChoiceListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selectedItem) {

        int id = this.type;
        if (id != 0) {
            SslErrorHandler handler = (SslErrorHandler) this.target;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            handler.proceed();
        } else {
            ((DebugSettingsFragment) this.target).serverIndex = selectedItem;

        }
    }
}

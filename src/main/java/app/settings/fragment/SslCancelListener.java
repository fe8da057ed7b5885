/*
 * Handles a dialog click by type. Type 0 saves the server setting of a DebugSettingsFragment. Any
 * other type treats the target as a WebView SslErrorHandler and cancels it, so the request with
 * the certificate error is not loaded.
 */
package app.settings.fragment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import app.browser.web.BrowserWebClient;

public final class SslCancelListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public SslCancelListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        int id = this.type;
        if (id != 0) {
            SslErrorHandler handler = (SslErrorHandler) this.target;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            handler.cancel();
        } else {
            DebugSettingsFragment.saveServer((DebugSettingsFragment) this.target);

        }

    }
}

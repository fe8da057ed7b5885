package app.settings.fragment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import app.browser.web.BrowserWebClient;

/**
 * Any non-zero id expects an SslErrorHandler. Id 0 expects a DebugSettingsFragment.
 */
public final class SslChoiceListener implements DialogInterface.OnClickListener {

    public final int i;
    public final Object obj;

    public SslChoiceListener(Object objectValue, int i) {
        this.i = i;
        this.obj = objectValue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selectedItem) {

        int id = this.i;
        if (id != 0) {
            SslErrorHandler handler = (SslErrorHandler) this.obj;
            boolean externalAppOpened = BrowserWebClient.externalAppOpened;
            // The page keeps loading despite the certificate error.
            handler.proceed();
        } else {
            ((DebugSettingsFragment) this.obj).serverIndex = selectedItem;

        }
    }
}

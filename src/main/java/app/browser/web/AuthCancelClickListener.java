/*
 * Dialog button listener that cancels the pending HTTP authentication request when pressed,
 * whichever button index it is given.
 */
package app.browser.web;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

public final class AuthCancelClickListener implements DialogInterface.OnClickListener {

    public final HttpAuthHandler authHandler;
    public AuthCancelClickListener(final HttpAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // Cancelling ends this auth request, so the page load goes on without credentials.
        authHandler.cancel();
    }
}

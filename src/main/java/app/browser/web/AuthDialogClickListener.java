/*
 * Dialog button listener that sends the typed credentials to the pending HTTP authentication
 * request. It keeps references to the two input fields and the handler, and reads the fields only
 * when the button is pressed.
 */
package app.browser.web;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class AuthDialogClickListener implements DialogInterface.OnClickListener {

    public final EditText usernameView, passwordView;
    public final HttpAuthHandler authHandler;

    public AuthDialogClickListener(final EditText usernameView, final EditText passwordView, final HttpAuthHandler authHandler) {
        this.usernameView = usernameView;
        this.passwordView = passwordView;
        this.authHandler = authHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        // The text is read at click time, so edits made while the dialog is open are included.
        final String username = usernameView.getText().toString();
        final String password = passwordView.getText().toString();
        // Only the username is trimmed; the password reaches the pending auth request exactly as
        // entered.
        authHandler.proceed(username.trim(), password);
    }
}

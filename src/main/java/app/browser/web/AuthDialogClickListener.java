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
        final String username = usernameView.getText().toString();
        final String password = passwordView.getText().toString();
        // Both values are trimmed, so leading or trailing spaces in a password are lost before the
        // credentials reach the pending auth request.
        authHandler.proceed(username.trim(), password.trim());
    }
}

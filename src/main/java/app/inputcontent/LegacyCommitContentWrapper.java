/*
 * Intercepts performPrivateCommand on a wrapped InputConnection. For either commit-content action
 * with a non-null bundle, it reads the content URI, description, link URI, flags and options from
 * keys under the prefix that matches the action. It then hands them to the listener as an
 * InputContentInfoCompat. Every other command goes straight to the wrapped connection.
 */
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Below API 25 an input method commits content as a private command; this wrapper unpacks it for
 * the listener. The wrapped connection sees every other command, and the content when the
 * listener does not take it.
 */
final class LegacyCommitContentWrapper extends InputConnectionWrapper {
    static final String COMMIT_CONTENT_ACTION = "androidx.core.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT";
    static final String COMMIT_CONTENT_ACTION_LEGACY = "android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT";
    private static final String KEY_PREFIX = "androidx.core.view.inputmethod.InputConnectionCompat.";
    private static final String LEGACY_KEY_PREFIX = "android.support.v13.view.inputmethod.InputConnectionCompat.";

    final InputConnectionCompat.OnCommitContentListener listener;

    LegacyCommitContentWrapper(InputConnection inputConnection, InputConnectionCompat.OnCommitContentListener listener) {
        // false makes the wrapper immutable, so its target connection can't be replaced later
        // through setTarget.
        super(inputConnection, false);
        this.listener = listener;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        if (data != null && (COMMIT_CONTENT_ACTION.equals(action) || COMMIT_CONTENT_ACTION_LEGACY.equals(action))) {
            // For example, the android.support action reads android.support...CONTENT_URI, while
            // the androidx action reads the androidx-prefixed key.
            String prefix = COMMIT_CONTENT_ACTION_LEGACY.equals(action) ? LEGACY_KEY_PREFIX : KEY_PREFIX;
            Uri contentUri = data.getParcelable(prefix + "CONTENT_URI");
            ClipDescription description = data.getParcelable(prefix + "CONTENT_DESCRIPTION");
            Uri linkUri = data.getParcelable(prefix + "CONTENT_LINK_URI");
            int flags = data.getInt(prefix + "CONTENT_FLAGS");
            Bundle opts = data.getParcelable(prefix + "CONTENT_OPTS");
            // The content URI and description are required; without either, the command returns
            // false and is not forwarded. A missing link URI is allowed.
            if (contentUri != null && description != null) {
                if (listener.onCommitContent(new InputContentInfoCompat(contentUri, description, linkUri), flags, opts)) {
                    return true;
                }
                // Content the listener declines still reaches the wrapped connection, with the
                // original action and bundle.
                return super.performPrivateCommand(action, data);
            }
            return false;
        }
        return super.performPrivateCommand(action, data);
    }
}

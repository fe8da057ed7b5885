/*
 * Intercepts commitContent on an input connection: the platform content info is wrapped and
 * offered to the listener first, and the call goes on to the wrapped connection only when the
 * listener returns false.
 */
package app.inputcontent;

import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

final class CommitContentWrapper extends InputConnectionWrapper {
    final InputConnectionCompat.OnCommitContentListener listener;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat wrap = InputContentInfoCompat.wrap(inputContentInfo);
        if (this.listener.onCommitContent(wrap, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }

    CommitContentWrapper(InputConnection inputConnection, InputConnectionCompat.OnCommitContentListener listener) {
        // Passing false makes the wrapper non-mutable, so setTarget cannot swap the wrapped
        // connection later.
        super(inputConnection, false);
        this.listener = listener;
    }
}

/*
 * Wraps an editor's input connection so that rich content committed by the keyboard reaches the
 * view's receive-content handling. createInputConnection chooses the wrapper by platform level. On
 * N_MR1 and later every connection gets CommitContentWrapper. Below that,
 * LegacyCommitContentWrapper is added only when the editor declares content MIME types; otherwise
 * the connection comes back unchanged. Both wrappers are given the listener built by
 * defaultListener, which turns the content into a ClipData payload for
 * ViewCompat.performReceiveContent.
 */
package app.inputcontent;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class InputConnectionCompat {
    public static InputConnection createInputConnection(View view, EditorInfo editorInfo, InputConnection inputConnection) {
        // Dereferences view, so a null view fails here with a NullPointerException before any
        // wrapper is built.
        view.getClass();
        OnCommitContentListener listener = defaultListener(view);
        if (editorInfo == null) {
            throw new NullPointerException("editorInfo must be non-null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            inputConnection = new CommitContentWrapper(inputConnection, listener);
        } else if (EditorInfoCompat.getContentMimeTypes(editorInfo).length != 0) {
            inputConnection = new LegacyCommitContentWrapper(inputConnection, listener);
        }
        return inputConnection;
    }
    /** The permission flag of commitContent (InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION). */
    static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = 1;

    /**
     * Hands committed content to the view's receive-content handling, after asking for read
     * access when the flags say so. True when the view took it.
     */
    static OnCommitContentListener defaultListener(final View view) {
        return (info, flags, opts) -> {
            // A failed permission request counts as not handled, so CommitContentWrapper then
            // passes the commit on to the wrapped connection.
            if ((flags & INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    info.requestPermission();
                } catch (Exception e) {
                    return false;
                }
            }
            // The content URI becomes the single item of a clip whose description carries the MIME
            // types.
            ClipData clip = new ClipData(info.getDescription2(), new ClipData.Item(info.getContentUri()));
            ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                    .setLinkUri(info.getLinkUri())
                    .setExtras(opts)
                    .build();
            // performReceiveContent returns the part the view did not consume, so null means
            // everything was taken and the listener reports true.
            return ViewCompat.performReceiveContent(view, payload) == null;
        };
    }

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts);
    }
}

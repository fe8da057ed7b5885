package app.inputcontent;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class InputConnectionCompat {
    public static InputConnection createInputConnection(View view, EditorInfo editorInfo, InputConnection inputConnection) {
        // Throws NullPointerException early for a null view, before the listener is built from it.
        view.getClass();
        androidx.core.app.d_2 listener = new androidx.core.app.d_2(view);
        if (editorInfo == null) {
            throw new NullPointerException("editorInfo must be non-null");
        }
        // API 25 and up always wraps. Older versions wrap only when the editor declares content
        // MIME types, and otherwise return the given connection unchanged.
        if (Build.VERSION.SDK_INT >= 25) {
            inputConnection = new CommitContentWrapper(inputConnection, listener);
        } else if (EditorInfoUtils.getContentMimeTypes(editorInfo).length != 0) {
            inputConnection = new LegacyCommitContentWrapper(inputConnection, listener);
        }
        return inputConnection;
    }
    public interface OnCommitContentListener {
    }
}

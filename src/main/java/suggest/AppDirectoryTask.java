package suggest;

import app.browser.web.ConfiguredWebView;

import tasks.ActionCallback;
import tasks.ActionEvent;

/**
 * Kind 0 matches the adapter's bookmark rows against the typed text; kind 1 prepares a WebView
 * storage directory of the given name.
 */
public final class AppDirectoryTask implements ActionCallback {
    public final int kind;
    public final Object target;
    public final String arg;

    public AppDirectoryTask(int kind, Object target, String arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run(ActionEvent callback) {
        if (kind == 0) {
            SuggestionAdapter.filterHistory((SuggestionAdapter) target, arg, callback);
        } else {
            ConfiguredWebView.initStorage((ConfiguredWebView) target, arg, callback);
        }
    }
}

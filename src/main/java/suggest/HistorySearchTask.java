package suggest;

import android.app.Application;

import app.browser.data.HistoryManager;

/**
 * Suggestions of mode 2: the visited pages whose address holds the typed text.
 */
final class HistorySearchTask {
    private final String query;
    private final Application application;
    private final ResultListener listener;

    HistorySearchTask(String query, Application application, ResultListener listener) {
        this.query = query;
        this.application = application;
        this.listener = listener;
    }

    void execute() {
        listener.onResult(HistoryManager.getInstance(application).suggest(query));
    }
}

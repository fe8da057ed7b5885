package suggest;

import tasks.ActionCallback;
import tasks.ActionEvent;

/**
 * Looks up history rows for the typed text on whichever thread the request is subscribed on.
 */
public final class HistoryFetchTask implements ActionCallback {
    public final int kind;
    public final SuggestionAdapter adapter;
    public final String query;

    public HistoryFetchTask(int kind, SuggestionAdapter adapter, String query) {
        this.kind = kind;
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run(ActionEvent callback) {
        SuggestionAdapter.loadSearchHistory(adapter, query, callback);
    }
}

/*
 * Serves the same two roles as ClearListsTask, but run reloads the adapter's history list through
 * loadHistory; as a ResultListener, onResult forwards the list to an ActionRequest target and
 * completes it.
 */
package suggest;

import java.util.ArrayList;

import tasks.ActionCallback;
import tasks.ActionEvent;
import tasks.ActionRequest;

public final class RefreshHistoryTask implements ResultListener, ActionCallback {
    public final Object target;

    @Override
    public void onResult(ArrayList parent) {
        ActionRequest cb = (ActionRequest) target;
        cb.onResult(parent);
        cb.onComplete();
    }

    public RefreshHistoryTask(Object target) {
        this.target = target;
    }

    @Override
    public void run(ActionEvent callback) {
        SuggestionAdapter.loadHistory((SuggestionAdapter) target, callback);
    }

}

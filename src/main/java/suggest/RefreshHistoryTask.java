package suggest;

import java.util.ArrayList;

import task.ActionCallback;
import task.ActionEvent;
import task.ActionRequest;

/**
 * Target depends on use. As a task it is the adapter to refresh, and as a listener it is the
 * request that receives results.
 */
public final class RefreshHistoryTask implements ResultListener, ActionCallback {
    public final Object target;

    @Override
    public void onResult(ArrayList parent) {
        ActionRequest cb = (ActionRequest) target;
        cb.emit(parent);
        cb.complete();
    }

    public RefreshHistoryTask(Object target) {
        this.target = target;
    }

    @Override
    public void run(ActionEvent callback) {
        SuggestionAdapter.loadHistory((SuggestionAdapter) target, callback);
    }

}

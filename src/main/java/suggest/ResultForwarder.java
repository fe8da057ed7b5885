package suggest;

import java.util.ArrayList;

import task.ActionEvent;
import task.ActionRequest;

/**
 * Hands a parsed list to the request, emitting before completing so subscribers receive it first.
 */
public final class ResultForwarder implements ResultListener {
    public final ActionEvent callback;

    @Override
    public void onResult(ArrayList parent) {
        ActionRequest cb = (ActionRequest) callback;
        cb.emit(parent);
        cb.complete();
    }

    public ResultForwarder(ActionEvent callback) {
        this.callback = callback;
    }

}

/*
 * Forwards a loader's result list to the wrapped request and then completes it, so a single result
 * ends the request.
 */
package suggest;

import java.util.ArrayList;

import tasks.ActionEvent;
import tasks.ActionRequest;

public final class ResultForwarder implements ResultListener {
    public final ActionEvent callback;

    @Override
    public void onResult(ArrayList parent) {
        ActionRequest cb = (ActionRequest) callback;
        cb.onResult(parent);
        cb.onComplete();
    }

    public ResultForwarder(ActionEvent callback) {
        this.callback = callback;
    }

}

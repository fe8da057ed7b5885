/*
 * Receives the reply to the UTM update sent by AppValidator.updateUtm. It reads the error code and
 * data of a non-null body but stores nothing, and failures are ignored.
 */
package app.stats;

import com.lorbevel.browser.beans.UpdateUTMBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ValidateCallback implements Callback {
    final AppValidator validator;

   @Override
   public final void onResponse(Call call, Response response) {
        UpdateUTMBean.Response body = (UpdateUTMBean.Response) response.body();
        // A missing body is skipped without error.
        if (body != null) {
            if (body.getError() == 0) {
                String logTag = validator.tag;
                body.getData();
            }
        }
    }

    ValidateCallback(AppValidator utility) {
        this.validator = utility;
    }

   @Override
   public final void onFailure(Call call, Throwable t) {
        String logTag = validator.tag;
   }
}

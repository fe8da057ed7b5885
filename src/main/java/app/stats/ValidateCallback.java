package app.stats;

import com.lorbevel.browser.beans.UpdateUTMBean;

import nb.c0_2;
import nb.d_2;

/**
 * Handles the reply to the UTM update. A null body or a nonzero error is ignored, and a failure is
 * not retried.
 */
final class ValidateCallback implements d_2 {
    final AppValidator validator;

   @Override
   public final void b(nb.b_2 call, c0_2 response) {
        // The body is cast to the UTM response type. A different type throws ClassCastException
        // here.
        UpdateUTMBean.Response body = (UpdateUTMBean.Response) response.a();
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
   public final void a(nb.b_2 call, Throwable t) {
        String logTag = validator.tag;
   }
}

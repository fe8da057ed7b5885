package app.browser.data;

import com.lorbevel.browser.beans.DataServerBean;

import nb.c0_2;

/**
 * Upload replies are read but not acted on; failures are only printed.
 */
final class DataServerCallback implements nb.d_2 {
    @Override
    public final void b(nb.b_2 call, c0_2 response) {
        DataServerBean.Response responseBody = (DataServerBean.Response) response.a();
        // A reply with a null body is ignored.
        if (responseBody != null) {
            responseBody.getStatusCode();
            responseBody.getMessage();
        }
    }

    @Override
    public final void a(nb.b_2 call, Throwable throwable) {
        throwable.printStackTrace();
    }
}

/*
 * Acts as the Retrofit callback for data uploads: on a reply it reads the body's status code and
 * message without acting on them, and on failure it prints the stack trace.
 */
package app.browser.data;

import com.lorbevel.browser.beans.DataServerBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DataServerCallback implements Callback {
    @Override
    public final void onResponse(Call call, Response response) {
        DataServerBean.Response responseBody = (DataServerBean.Response) response.body();
        if (responseBody != null) {
            responseBody.getStatusCode();
            responseBody.getMessage();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        throwable.printStackTrace();
    }
}

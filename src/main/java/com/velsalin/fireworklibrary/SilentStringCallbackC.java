/*
 * Retrofit callback whose two methods do nothing, so neither a reply nor an error from the
 * enqueued call is acted on.
 */
package com.velsalin.fireworklibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SilentStringCallbackC implements Callback<String> {
    public void onResponse(Call<String> call, Response<String> response) {
    }

    public void onFailure(Call<String> call, Throwable t) {
    }

    SilentStringCallbackC() {
    }
}

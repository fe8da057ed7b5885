/*
 * Retrofit callback that ignores both the response and any failure; the enqueued call's result is
 * never inspected.
 */
package com.velsalin.fireworklibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SilentStringCallbackB implements Callback<String> {
    public void onResponse(Call<String> call, Response<String> response) {
    }

    public void onFailure(Call<String> call, Throwable t) {
    }

    SilentStringCallbackB() {
    }
}

/*
 * Retrofit callback with empty onResponse and onFailure, so a call enqueued with it runs without
 * its outcome being checked.
 */
package com.velsalin.fireworklibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SilentStringCallbackA implements Callback<String> {
    public void onResponse(Call<String> call, Response<String> response) {
    }

    public void onFailure(Call<String> call, Throwable t) {
    }

    SilentStringCallbackA() {
    }
}

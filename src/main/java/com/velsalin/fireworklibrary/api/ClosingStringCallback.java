/*
 * Retrofit callback for String calls that ignores failures and, on a response, only reads the HTTP
 * status code.
 */
package com.velsalin.fireworklibrary.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a String response; failures are ignored.
 */
public final class ClosingStringCallback implements Callback<String> {

    ClosingStringCallback() {
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The status code is read and not kept.
        response.code();
    }

}

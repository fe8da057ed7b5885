/*
 * Retrofit callback for String calls that does nothing in either handler, so responses and
 * failures alike are discarded.
 */
package com.velsalin.fireworklibrary.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Empty callback for a String response.
 */
public final class EmptyStringCallback implements Callback<String> {

    EmptyStringCallback() {
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
    }
}

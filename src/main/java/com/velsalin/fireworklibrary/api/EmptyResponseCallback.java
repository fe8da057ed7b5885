/*
 * Retrofit callback for String calls with empty success and failure handlers, so both the response
 * body and any error are dropped without effect.
 */
package com.velsalin.fireworklibrary.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An empty callback for a String response.
 */
public final class EmptyResponseCallback implements Callback<String> {

    EmptyResponseCallback() {
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
    }
}

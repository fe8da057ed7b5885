package com.velsalin.fireworklibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both handlers pass each argument and its name to the Kotlin null check, then drop the outcome.
 */
public final class NoOpCallback implements Callback<String> {
    NoOpCallback() {
    }

    @Override
    public final void onFailure(Call<String> call, Throwable t) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(call, "call");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t, "t");
    }

    @Override
    public final void onResponse(Call<String> call, Response<String> response) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(call, "call");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(response, "response");
    }
}

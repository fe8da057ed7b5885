package com.velsalin.fireworklibrary;

/**
 * Both handlers pass each argument and its name to ka.h_2.g, then drop the outcome.
 */
public final class NoOpCallback implements nb.d_2<String> {
    NoOpCallback() {
    }

    @Override
    public final void a(nb.b_2<String> call, Throwable t) {
        ka.h_2.g(call, "call");
        ka.h_2.g(t, "t");
    }

    @Override
    public final void b(nb.b_2<String> call, nb.c0_2<String> response) {
        ka.h_2.g(call, "call");
        ka.h_2.g(response, "response");
    }
}

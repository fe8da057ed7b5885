package com.velsalin.fireworklibrary;

public final class SilentStringCallbackB implements nb.d_2<String> {
    /**
     * Both callbacks are empty, so the response and any failure are dropped.
     */
    public void b(nb.b_2<String> call, nb.c0_2<String> response) {
    }

    public void a(nb.b_2<String> call, Throwable t) {
    }

    SilentStringCallbackB() {
    }
}

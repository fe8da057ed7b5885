package com.velsalin.fireworklibrary;

public final class SilentStringCallbackA implements nb.d_2<String> {
    /**
     * Both callbacks are empty: responses and failures alike are discarded.
     */
    public void b(nb.b_2<String> call, nb.c0_2<String> response) {
    }

    public void a(nb.b_2<String> call, Throwable t) {
    }

    SilentStringCallbackA() {
    }
}

package com.velsalin.fireworklibrary;

public final class SilentStringCallbackC implements nb.d_2<String> {
    /**
     * Neither callback does anything; results and errors are thrown away.
     */
    public void b(nb.b_2<String> call, nb.c0_2<String> response) {
    }

    public void a(nb.b_2<String> call, Throwable t) {
    }

    SilentStringCallbackC() {
    }
}

package com.velsalin.fireworklibrary.api;

import nb.b_2;
import nb.c0_2;
import nb.d_2;

/**
 * Callback for a String response; failures are ignored.
 */
public final class ClosingStringCallback implements d_2<String> {

    ClosingStringCallback() {
    }

    /**
     * Failures are dropped, and nothing is retried or reported.
     */
    @Override
    public void a(b_2<String> call, Throwable t) {
    }

    @Override
    public void b(b_2<String> call, c0_2<String> response) {
        response.b();
    }

}

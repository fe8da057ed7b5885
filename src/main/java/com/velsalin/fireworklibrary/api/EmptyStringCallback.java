package com.velsalin.fireworklibrary.api;

import nb.b_2;
import nb.c0_2;
import nb.d_2;

/**
 * Empty callback for a String response.
 */
public final class EmptyStringCallback implements d_2<String> {

    EmptyStringCallback() {
    }

    /**
     * Both outcomes are ignored, so nothing is retried or reported.
     */
    @Override
    public void a(b_2<String> call, Throwable t) {
    }

    @Override
    public void b(b_2<String> call, c0_2<String> response) {
    }
}

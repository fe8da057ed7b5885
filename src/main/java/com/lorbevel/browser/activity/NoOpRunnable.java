/*
 * Runnable with an empty run body; running it has no effect.
 */
package com.lorbevel.browser.activity;

final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {

    }
}

package com.lorbevel.browser.activity;

/**
 * Runnable whose run does nothing. It fits where a Runnable is required but no work is wanted.
 */
final class NoOpRunnableB implements Runnable {

    NoOpRunnableB() { /* do nothing.. */ }

    @Override
    public final void run() {
        // Do nothing
    }
}

/*
 * Runnable whose run method is empty, so running it does nothing.
 */
package com.lorbevel.browser.activity;

final class EmptyRunnable implements Runnable {

    @Override
    public final void run() {
    }
}

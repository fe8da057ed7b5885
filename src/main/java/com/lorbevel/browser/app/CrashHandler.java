/*
 * Wraps the previous default uncaught-exception handler. Errors are forwarded to it, and if there
 * was none, the process exits with status 2.
 */
package com.lorbevel.browser.app;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final Thread.UncaughtExceptionHandler defaultHandler;

    public void uncaughtException(Thread thread, Throwable error) {
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, error);
        } else {
            System.exit(2);
        }
    }

    CrashHandler(Thread.UncaughtExceptionHandler handler) {
        this.defaultHandler = handler;
    }
}

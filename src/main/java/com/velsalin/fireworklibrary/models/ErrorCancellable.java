/*
 * Cancellable with an empty cancel, kept as one shared instance; cancelling through it does
 * nothing.
 */
package com.velsalin.fireworklibrary.models;

final class ErrorCancellable implements io.reactivex.functions.Cancellable {

    public static final ErrorCancellable INSTANCE = new ErrorCancellable();

    ErrorCancellable() {

    }

    @Override
    public void cancel() {
    }
}

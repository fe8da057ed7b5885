/*
 * Shared Rx consumer that ignores whatever it receives, so a subscription can be given an error
 * handler that does nothing.
 */
package com.velsalin.fireworklibrary.views;

final class NoOpErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
    }
}

/*
 * Stateless shared Throwable consumer; an UndeliverableException and any other error both leave
 * accept without effect.
 */
package com.velsalin.fireworklibrary;

final class ErrorCheckConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final ErrorCheckConsumer INSTANCE = new ErrorCheckConsumer();

    public final void accept(Throwable obj) {

        if (obj instanceof io.reactivex.exceptions.UndeliverableException) {

        }
    }
}

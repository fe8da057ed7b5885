/*
 * Stateless shared Throwable consumer whose accept returns without acting on the error it
 * receives.
 */
package com.velsalin.fireworklibrary;

final class IgnoreErrorConsumer<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    public final void accept(Throwable obj) {
        Throwable error = obj;
    }
}

package com.velsalin.fireworklibrary;

final class IgnoreErrorConsumer<T> implements k9.c_2 {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    /**
     * It swallows every throwable; a non-Throwable argument fails the cast.
     */
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
    }
}

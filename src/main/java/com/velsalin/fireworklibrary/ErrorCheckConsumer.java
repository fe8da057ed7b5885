package com.velsalin.fireworklibrary;

final class ErrorCheckConsumer<T> implements k9.c_2 {
    public static final ErrorCheckConsumer INSTANCE = new ErrorCheckConsumer();

    /**
     * The argument must be a Throwable or the cast throws; otherwise nothing happens.
     */
    public final void accept(Object obj) {

        if (((Throwable) obj) instanceof i9.e_2) {

        }
    }
}

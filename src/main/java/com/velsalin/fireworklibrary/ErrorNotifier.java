/*
 * On an RxJava error, passes the throwable's toString text to each listener FireworkSDK returns,
 * then clears that list, so those listeners hear of one failure and are then dropped.
 */
package com.velsalin.fireworklibrary;

import java.util.ArrayList;

final class ErrorNotifier<T> implements io.reactivex.functions.Consumer<Throwable> {
    final FireworkSDK fireworkSdk;

    @Override
    public final void accept(Throwable obj) {
        Throwable error = obj;
        for (ResponseListener responseListener : this.fireworkSdk.getListeners()) {
            responseListener.onError(error.toString());
        }
        this.fireworkSdk.getListeners().clear();
    }

    ErrorNotifier(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

package com.velsalin.fireworklibrary;

import java.util.ArrayList;

final class ErrorNotifier<T> implements k9.c_2 {
    final FireworkSDK fireworkSdk;

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        // If one listener throws, the rest are skipped and the clear below never runs.
        for (ResponseListener responseListener : (ArrayList<ResponseListener>) FireworkSDK.getListeners(this.fireworkSdk)) {
            responseListener.onError(error.toString());
        }
        // Clearing after notifying means these listeners are not called again unless they are
        // added back.
        FireworkSDK.getListeners(this.fireworkSdk).clear();
    }

    ErrorNotifier(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

package com.velsalin.fireworklibrary;

import android.content.pm.PackageManager;

import org.json.JSONException;

final class SessionConsumer<T> implements k9.c_2 {
    final FireworkSDK fireworkSdk;

    /**
     * Receives the (token, session id) pair that SessionEmitter emits and hands it, with this SDK,
     * to FireworkSDK.onTokenReceived.
     */
    @Override
    public final void accept(Object obj) throws PackageManager.NameNotFoundException, JSONException {
        z9.f<String, String> it2 = (z9.f) obj;
        FireworkSDK fireworkSDK = this.fireworkSdk;
        ka.h_2.b(it2, "it");
        FireworkSDK.onTokenReceived(fireworkSDK, it2);
    }

    SessionConsumer(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

package com.velsalin.fireworklibrary;

import android.content.Context;

import com.velsalin.fireworklibrary.api.FeedManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionRefresher<T> implements f9.h_2<z9.f<String, String>> {
    final FireworkSDK sdk;

    public final void a(f9.g_2<z9.f<String, String>> emitter) throws JSONException {
        FeedManager.Companion fetcher = FeedManager.Companion;
        // The cache is cleared before the request, so it stays cleared even if the refresh fails.
        FeedManager.setCachedResponse(null);

        String deviceId = sdk.getDeviceId2();
        String appId = sdk.getAppId();
        String bundleId = sdk.getBundleId();
        Context applicationContext = sdk.getApplicationContext().getApplicationContext();

        JSONObject json = fetcher.fetchFeedJson(
                "https://prod.streaming-service.example/embed/sessions/refresh",
                deviceId,
                appId,
                bundleId,
                applicationContext);

        // getString throws JSONException when a key is missing, so nothing reaches the emitter.
        String token = json.getString("token");
        String sessionId = json.getString("session_id");

        // The token comes first and the session id second; consumers depend on this order.
        emitter.a(new z9.f<>(token, sessionId));
        emitter.onComplete();
    }

    SessionRefresher(FireworkSDK fireworkSDK) {
        this.sdk = fireworkSDK;
    }
}

package com.velsalin.fireworklibrary;

import android.content.Context;

import com.velsalin.fireworklibrary.api.FeedManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionRefresher<T> implements io.reactivex.SingleOnSubscribe<kotlin.Pair<String, String>> {
    final FireworkSDK sdk;

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<kotlin.Pair<String, String>> emitter) throws JSONException {
        FeedManager.Companion fetcher = FeedManager.Companion;
        // The cache is cleared before the request, so it stays cleared even if the refresh fails,
        // and again after it, so that the refresh reply is not kept as the session answer.
        FeedManager.Companion.setCachedResponse(null);

        String deviceId = sdk.getDeviceId();
        String appId = sdk.getAppid();
        String bundleId = sdk.getBundle_id();
        Context applicationContext = sdk.getApplicationContext().getApplicationContext();

        JSONObject json = fetcher.fetchFeedJson(
                FireworkConstants.getSessionRefreshUrl(),
                deviceId,
                appId,
                bundleId,
                applicationContext);
        FeedManager.Companion.setCachedResponse(null);

        // getString throws JSONException when a key is missing, so nothing reaches the emitter.
        String token = json.getString("token");
        String sessionId = json.getString("session_id");

        // The token comes first and the session id second; consumers depend on this order.
        emitter.onSuccess(new kotlin.Pair<>(token, sessionId));
    }

    SessionRefresher(FireworkSDK fireworkSDK) {
        this.sdk = fireworkSDK;
    }
}

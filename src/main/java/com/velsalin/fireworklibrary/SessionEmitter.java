/*
 * Runs when its Single is subscribed. It picks the device, app and bundle ids and fetches the
 * session JSON through FeedManager. It then stores the publisher client id, pixel URL, session id
 * and visitor id through FireworkSDK's static setters, and emits the pair of session token and
 * session id, the pair type that SessionConsumer accepts. All of this happens synchronously inside
 * subscribe. When used with Single.create, any exception thrown here, such as JSONException, goes
 * to the subscriber's error path and nothing is emitted.
 */
package com.velsalin.fireworklibrary;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.velsalin.fireworklibrary.api.FeedManager;

final class SessionEmitter<T> implements io.reactivex.SingleOnSubscribe<kotlin.Pair<String, String>> {
    final FireworkSDK fireworkSdk;

    @Override
    public final void subscribe(io.reactivex.SingleEmitter<kotlin.Pair<String, String>> emitter) throws JSONException {
        FeedManager.Companion feedFetcherCompanion = FeedManager.Companion;
        String deviceId = fireworkSdk.getDeviceId();
        // Kotlin's check throws NullPointerException if FireworkSDK gives no device id, which ends
        // the subscription with an error before any fetch.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
        String trojanAppId = FireworkSDK.getTrojanAppId();
        // An id from the static trojan getter wins over the instance's own value; for example, a
        // null override falls back to getAppid(), and the bundle id below follows the same rule.
        String appId = trojanAppId != null ? trojanAppId : fireworkSdk.getAppid();
        String trojanBundleId = FireworkSDK.getTrojanBundleId();
        if (trojanBundleId == null) {
            trojanBundleId = fireworkSdk.getBundle_id();
        }
        Context applicationContext = fireworkSdk.getApplicationContext().getApplicationContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext.applicationContext");
        JSONObject fetchFeedJson = feedFetcherCompanion.fetchFeedJson(FireworkConstants.getSessionUrl(), deviceId, appId, trojanBundleId, applicationContext);
        JSONObject optJSONObject = fetchFeedJson.optJSONObject("embed_instance");
        if (optJSONObject != null) {
            JSONObject optJSONObject2 = optJSONObject.optJSONObject("publisher_client");
            if (optJSONObject2 != null) {
                // getString throws when publisher_client has no id, which aborts the whole
                // subscription even though embed_instance itself is optional.
                String string = optJSONObject2.getString("id");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(\"id\")");
                FireworkSDK.setPublisherClientId(string);
                JSONObject optJSONObject3 = optJSONObject2.optJSONObject("config");
                if (optJSONObject3 != null) {
                    JSONObject optJSONObject4 = optJSONObject3.optJSONObject("pixel");
                    if (optJSONObject4 != null) {
                        // optBoolean defaults to true, so a pixel object without these keys keeps
                        // both flags on.
                        HashMap hashMap = new HashMap();
                        hashMap.put("play_segments", optJSONObject4.optBoolean("play_segments", true));
                        hashMap.put("video_events", optJSONObject4.optBoolean("video_events", true));
                        // Only an explicit false for play_segments gives an empty base URL. A
                        // missing flag or true uses the pixel URL.
                        String baseUrl = kotlin.jvm.internal.Intrinsics.areEqual(hashMap.get("play_segments"), Boolean.FALSE) ? "" : FireworkConstants.getPixelBaseUrl();
                        // Only reached when pixel config is present; otherwise the pixel URL keeps
                        // whatever value it held before.
                        FireworkConstants.setPixelUrl(baseUrl);
                    }
                }
            }
        }
        // getJSONObject throws JSONException when "session" is absent, so no pair is emitted and
        // nothing is emitted.
        JSONObject jSONObject = fetchFeedJson.getJSONObject("session");
        if (jSONObject != null) {
            // Each getString throws JSONException on a missing key. The session id is stored
            // before visitor_id is read, so a missing visitor_id leaves the new session id set but
            // emits nothing.
            String string2 = jSONObject.getString("token");
            String string3 = jSONObject.getString("id");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string3, "getString(\"id\")");
            FireworkSDK.setSessionId(string3);
            String string4 = jSONObject.getString("visitor_id");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string4, "getString(\"visitor_id\")");
            FireworkSDK.setVisitorId(string4);
            // The second element is read back through getSessionId right after setSessionId stored
            // string3.
            emitter.onSuccess(new kotlin.Pair<>(string2, FireworkSDK.getSessionId()));
        }
    }

    SessionEmitter(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

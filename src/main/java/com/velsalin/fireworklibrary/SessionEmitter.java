package com.velsalin.fireworklibrary;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.velsalin.fireworklibrary.api.FeedManager;

/**
 * Fetches an embed session, records its ids on FireworkSDK, and emits at most one (token, session
 * id) pair before completing.
 */
final class SessionEmitter<T> implements f9.h_2<T> {
    final FireworkSDK fireworkSdk;

    @Override
    public final void a(f9.g_2<z9.f<String, String>> emitter) throws JSONException {
        FeedManager.FeedFetcher feedFetcherCompanion = FeedManager.Companion;
        String deviceId = FireworkSDK.getDeviceId2(fireworkSdk);
        ka.h_2.b(deviceId, "deviceId");
        FireworkSDK.Companion.getClass();
        String trojanAppId = FireworkSDK.getTrojanAppId();
        // A non-null trojan app id takes precedence over the SDK's own app id. The bundle id below
        // follows the same rule.
        String appId = trojanAppId != null ? trojanAppId : FireworkSDK.getAppId(fireworkSdk);
        String trojanBundleId = FireworkSDK.getTrojanBundleId();
        if (trojanBundleId == null) {
            trojanBundleId = FireworkSDK.getBundleId(fireworkSdk);
        }
        Context applicationContext = FireworkSDK.getApplicationContext(fireworkSdk).getApplicationContext();
        ka.h_2.b(applicationContext, "applicationContext.applicationContext");
        JSONObject fetchFeedJson = feedFetcherCompanion.fetchFeedJson("https://api.videohost.example/embed/sessions", deviceId, appId, trojanBundleId, applicationContext);
        JSONObject optJSONObject = fetchFeedJson.optJSONObject("embed_instance");
        if (optJSONObject != null) {
            JSONObject optJSONObject2 = optJSONObject.optJSONObject("publisher_client");
            if (optJSONObject2 != null) {
                // getString throws JSONException when "id" is absent, which ends the emitter
                // before any pair is emitted.
                String string = optJSONObject2.getString("id");
                ka.h_2.b(string, "getString(\"id\")");
                FireworkSDK.setPublisherClientId(string);
                JSONObject optJSONObject3 = optJSONObject2.optJSONObject("config");
                if (optJSONObject3 != null) {
                    JSONObject optJSONObject4 = optJSONObject3.optJSONObject("pixel");
                    if (optJSONObject4 != null) {
                        HashMap hashMap = new HashMap();
                        // Both pixel flags default to true when the key is missing.
                        hashMap.put("play_segments", optJSONObject4.optBoolean("play_segments", true));
                        hashMap.put("video_events", optJSONObject4.optBoolean("video_events", true));
                        PixelTracker pixelTrackerObj = PixelTracker.INSTANCE;
                        // Only an explicit false for play_segments gives an empty base URL. A
                        // missing flag or true uses the tracking URL.
                        String baseUrl = ka.h_2.a(hashMap.get("play_segments"), Boolean.FALSE) ? "" : "https://tracking.metrics.example/";
                        pixelTrackerObj.getClass();
                        PixelTracker.setBaseUrl(baseUrl);
                        PixelTracker.initialize();
                    }
                }
            }
        }
        // getJSONObject throws JSONException when "session" is absent, so no pair is emitted and
        // onComplete is not reached.
        JSONObject jSONObject = fetchFeedJson.getJSONObject("session");
        if (jSONObject != null) {
            String string2 = jSONObject.getString("token");
            String string3 = jSONObject.getString("id");
            ka.h_2.b(string3, "getString(\"id\")");
            FireworkSDK.setSessionId(string3);
            String string4 = jSONObject.getString("visitor_id");
            ka.h_2.b(string4, "getString(\"visitor_id\")");
            FireworkSDK.setVisitorId(string4);
            // The pair's second value is read back after setSessionId, so it equals the "id"
            // string just stored.
            emitter.a(new z9.f<>(string2, FireworkSDK.getSessionId()));
        }
        emitter.onComplete();
    }

    SessionEmitter(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

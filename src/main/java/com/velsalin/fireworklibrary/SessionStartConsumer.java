package com.velsalin.fireworklibrary;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

final class SessionStartConsumer<T> implements k9.c_2 {
    final FireworkSDK sdk;

    public final void accept(Object obj) throws PackageManager.NameNotFoundException {
        // A value of any other type throws ClassCastException at this cast.
        z9.f<String, String> it = (z9.f) obj;
        FireworkSDK fireworkSDK = sdk;
        // The token is applied before the counters and tracking below run.
        FireworkSDK.applyToken(fireworkSDK, it);
        sdk.onVideosWatched(sdk.getPlaybackCount());
        sdk.onVideoPlayed(0);
        Map params = new HashMap();
        params.put("event_type", "session:new_session_for_logged_in_user");

        Map headers = FireworkSDK.Companion.getHeaders3();
        String sessionId = (String) headers.get("session_id");
        // A missing session_id header is sent as an empty string, never null.
        params.put("session_id", sessionId != null ? sessionId : "");
        sdk.trackEvent(params);
    }

    SessionStartConsumer(FireworkSDK fireworkSDK) {
        this.sdk = fireworkSDK;
    }
}

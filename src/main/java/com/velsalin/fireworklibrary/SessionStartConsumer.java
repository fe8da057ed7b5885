/*
 * Handles the (token, session id) pair of a new session. It sets up the SDK headers from the pair,
 * reports the playback count and a played count of zero, then tracks a new-session event.
 */
package com.velsalin.fireworklibrary;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

final class SessionStartConsumer<T> implements io.reactivex.functions.Consumer<kotlin.Pair<String, String>> {
    final FireworkSDK sdk;

    public final void accept(kotlin.Pair<String, String> obj) throws PackageManager.NameNotFoundException {
        kotlin.Pair<String, String> it = obj;
        FireworkSDK fireworkSDK = sdk;
        fireworkSDK.setupHeaders(it);
        sdk.onVideosWatched(sdk.getPlaybackCount());
        sdk.onVideoPlayed(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("event_type", "session:new_session_for_logged_in_user");

        // Read after setupHeaders has run, so the event carries the session_id header then in
        // place; a missing one is sent as an empty string.
        Map<String, String> headers = FireworkSDK.Companion.getHeaders();
        String sessionId = headers.get("session_id");
        params.put("session_id", sessionId != null ? sessionId : "");
        sdk.trackEvent(params);
    }

    SessionStartConsumer(FireworkSDK fireworkSDK) {
        this.sdk = fireworkSDK;
    }
}

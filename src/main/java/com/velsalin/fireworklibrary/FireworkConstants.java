package com.velsalin.fireworklibrary;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Base URLs of the feed library's server. They come from one setting: the default preference
 * "Firework:ServerUrl" (like the "Firework:AppId" override FireworkSDK reads), else the string
 * resource fw_server_url, which points at this machine. The pixel URL is "" (pixel tracking off)
 * until a session's config turns it on.
 */
public final class FireworkConstants {
    public static final String PREF_SERVER_URL = "Firework:ServerUrl";

    private static volatile String serverUrl = "http://127.0.0.1:8090/";
    private static volatile String pixelUrl = "";

    private FireworkConstants() {
    }

    /** Reads the server URL setting; a URL without a trailing slash gets one. */
    public static void load(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_URL, context.getString(R.string.fw_server_url));
        if (url != null && !url.isEmpty()) {
            serverUrl = url.endsWith("/") ? url : url + "/";
        }
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /** Base of the Retrofit feed API (FireworkWebService). */
    public static String getApiUrl() {
        return serverUrl + "fw/api/";
    }

    public static String getSessionUrl() {
        return serverUrl + "fw/embed/sessions";
    }

    public static String getSessionRefreshUrl() {
        return serverUrl + "fw/embed/sessions/refresh";
    }

    /** Visitor events go to getTrackingUrl() + "trk/<event_type>". */
    public static String getTrackingUrl() {
        return serverUrl + "fw/";
    }

    /** Where play segments and VAST pixels go once a session turns pixel tracking on. */
    public static String getPixelBaseUrl() {
        return serverUrl + "fw/pixel/";
    }

    public static String getPixelUrl() {
        return pixelUrl;
    }

    public static void setPixelUrl(String url) {
        pixelUrl = url != null ? url : "";
    }
}

/*
 * On success, takes the pair of strings emitted by the session Single and hands it to
 * FireworkSDK.onTokenReceived, whose checked exceptions it declares in turn.
 */
package com.velsalin.fireworklibrary;

import android.content.pm.PackageManager;

import org.json.JSONException;

final class SessionConsumer<T> implements io.reactivex.functions.Consumer<kotlin.Pair<String, String>> {
    final FireworkSDK fireworkSdk;

    @Override
    public final void accept(kotlin.Pair<String, String> obj) throws PackageManager.NameNotFoundException, JSONException {
        kotlin.Pair<String, String> it2 = obj;
        FireworkSDK fireworkSDK = this.fireworkSdk;
        // A null pair makes Kotlin's check throw NullPointerException before onTokenReceived runs.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it2, "it");
        fireworkSDK.onTokenReceived(it2);
    }

    SessionConsumer(FireworkSDK fireworkSDK) {
        this.fireworkSdk = fireworkSDK;
    }
}

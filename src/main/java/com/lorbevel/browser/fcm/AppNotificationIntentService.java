/*
 * Handles token intents on the IntentService worker thread while a partial wake lock is held. An
 * on_token_received extra makes it store the current Firebase token and sync it before and after
 * app validation; an on_token_update extra hands the FcmID extra to FcmManager.updateToken.
 */
package com.lorbevel.browser.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import app.stats.AppValidator;

import app.cache.PreferenceStore;
import messaging.FcmManager;

public class AppNotificationIntentService extends IntentService {
    public AppNotificationIntentService() {
        super("AppNotificationIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationWakeLock");
        wakeLock.acquire();

        // on_token_received is checked first and wins if both extras are true; with neither, the
        // lock is only taken and released.
        if (intent.getBooleanExtra("on_token_received", false)) {
            try {
                FcmManager fcmManager = FcmManager.getInstance(getApplicationContext());
                String token = FirebaseInstanceId.getInstance().getToken();
                PreferenceStore.getInstance(getApplicationContext()).setDeviceGcmId(token);
                fcmManager.syncToken();
                AppValidator.getInstance(getApplicationContext()).validate();
                fcmManager.syncToken();
            } catch (Exception e) {
                Log.e("AppNotificationIntentService", "Token received handling failed", e);
            }
        } else if (intent.getBooleanExtra("on_token_update", false)) {
            try {
                // A missing FcmID extra gives null, which is passed to updateToken as is.
                String token = intent.getStringExtra("FcmID");
                FcmManager.getInstance(this).updateToken(token);

            } catch (Exception e) {
                Log.e("AppNotificationIntentService", "Token update failed", e);
            }
        }
        // Each branch catches Exception and logs it, so release is reached after any such failure.
        wakeLock.release();
    }
}

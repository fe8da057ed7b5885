package messaging;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorbevel.browser.beans.ValidateAppBean;

import app.cache.PreferenceStore;
import app.stats.AppValidator;
import network.RequestClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the push token: stores it, registers the app on first run and reports the token to the
 * server (bba/ver/updateGCM) once the server has given the app an id.
 */
public final class FcmManager {
    private static FcmManager instance;
    private final Context context;
    private final PreferenceStore prefs;

    private FcmManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = PreferenceStore.getInstance(this.context);
    }

    public static synchronized FcmManager getInstance(Context context) {
        if (instance == null) {
            instance = new FcmManager(context);
        }
        return instance;
    }

    /** First run: stores the current token and registers the app; registration then syncs it. */
    public void init() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            prefs.setDeviceGcmId(token);
        }
        AppValidator.getInstance(context).validate();
    }

    public void updateToken(String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        prefs.setDeviceGcmId(token);
        syncToken();
    }

    /** Sends the stored token with the app id; nothing is sent before the app is registered. */
    public void syncToken() {
        String token = prefs.getDeviceGcmId();
        int appId = prefs.getAppId();
        if (appId == 0 || token.isEmpty()) {
            return;
        }
        ValidateAppBean.Request request = new ValidateAppBean().new Request(appId, token);
        RequestClient.create(context).updateGcm(new Callback<ValidateAppBean.Response>() {
            @Override
            public void onResponse(Call<ValidateAppBean.Response> call, Response<ValidateAppBean.Response> response) {
            }

            @Override
            public void onFailure(Call<ValidateAppBean.Response> call, Throwable t) {
            }
        }, request);
    }

    public void deleteInstanceId() {
        FirebaseInstanceId.getInstance().deleteInstanceId();
        prefs.setDeviceGcmId("");
    }
}

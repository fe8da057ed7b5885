package network;

import android.content.Context;

import com.lorbevel.browser.beans.AffinityApiResponse;
import com.lorbevel.browser.beans.DataServerBean;
import com.lorbevel.browser.beans.IpConfigBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.UpdateUTMBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.network.EndPointInterface;

import java.util.List;

import app.cache.PreferenceStore;
import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls the app's own server through EndPointInterface. The base URL is read from the
 * "server_url" setting (PreferenceStore.getServerUrl) at each call, so the context the client was
 * made with may still be unset when the client is created.
 */
public final class RequestClient {

    /** Gives the context at call time. */
    public interface ContextSource {
        Context get();
    }

    private final ContextSource contextSource;
    private String baseUrl;
    private EndPointInterface api;

    private RequestClient(ContextSource contextSource) {
        this.contextSource = contextSource;
    }

    public static RequestClient create(ContextSource contextSource) {
        return new RequestClient(contextSource);
    }

    public static RequestClient create(final Context context) {
        return new RequestClient(() -> context);
    }

    /** The Retrofit interface on the current base URL; rebuilt when the setting changes. */
    synchronized EndPointInterface api() {
        Context context = contextSource.get();
        if (context == null) {
            throw new IllegalStateException("RequestClient used before its context was set");
        }
        String url = PreferenceStore.getInstance(context).getServerUrl();
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (api == null || !url.equals(baseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(EndPointInterface.class);
            baseUrl = url;
        }
        return api;
    }

    /** Country of this device's address (ip-config lookup). */
    public void fetchCountry(Callback<IpConfigBean> callback) {
        api().getIpConfigDetails().enqueue(callback);
    }

    /** Speed-dial tiles of the affinity service. */
    public void fetchAffinity(Callback<AffinityApiResponse> callback) {
        api().getAffinityHomeApps().enqueue(callback);
    }

    public void reportImpression(Callback<ResponseBody> callback, String url) {
        api().sendImpressionUrlToAffinity(url).enqueue(callback);
    }

    /** Opened report of a push notification. */
    public void dismiss(Callback<NotificationBean.Response> callback, Integer pushId) {
        api().clickedPushNotification(pushId).enqueue(callback);
    }

    /** Delivery report of a push notification. */
    public void acknowledge(Callback<NotificationBean.Response> callback, Integer pushId) {
        api().receivedPushNotification(pushId).enqueue(callback);
    }

    public void validateApp(Callback<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        api().validateApp(request).enqueue(callback);
    }

    /** Install attribution (utm fields) of the registered app id. */
    public void sendFeedback(Callback<UpdateUTMBean.Response> callback, Integer appId, String utmTerm, String utmMedium,
                             String utmCampaign, String utmContent, String utmSource) {
        api().updateUTM(appId, utmTerm, utmMedium, utmCampaign, utmContent, utmSource).enqueue(callback);
    }

    /** Registers the device's push token with the app's server. */
    public void updateGcm(Callback<ValidateAppBean.Response> callback, ValidateAppBean.Request request) {
        api().updateGCM(request).enqueue(callback);
    }

    /** Sends the collected records as one JSON array. */
    public void uploadData(Callback<DataServerBean.Response> callback, List<DataServerBean> beans) {
        api().getupdateDataServer(beans).enqueue(callback);
    }
}

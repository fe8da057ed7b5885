/*
 * Declares the Retrofit calls the app makes: form-encoded and JSON posts reporting push
 * notification receipt and opening, app validation, GCM and UTM updates and a data import, plus
 * GET requests for home-screen app suggestions, an impression ping and IP details. Each method
 * returns an unexecuted Call that the caller must enqueue or execute.
 */
package com.lorbevel.browser.network;

import com.lorbevel.browser.beans.AffinityApiResponse;
import com.lorbevel.browser.beans.DataServerBean;
import com.lorbevel.browser.beans.IpConfigBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.UpdateUTMBean;
import com.lorbevel.browser.beans.ValidateAppBean;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface EndPointInterface {

    @FormUrlEncoded
    @POST("bba/noti/pushOpenedNew")
    Call<NotificationBean.Response> clickedPushNotification(@Field("pushId") Integer pushId);

    @POST("bba/ver/validateApp")
    Call<ValidateAppBean.Response> validateApp(@Body ValidateAppBean.Request bean);

    @POST("bba/ver/updateGCM")
    Call<ValidateAppBean.Response> updateGCM(@Body ValidateAppBean.Request bean);

    @FormUrlEncoded
    @POST("/bba/ver/updateUtm")
    Call<UpdateUTMBean.Response> updateUTM(@Field("appId") Integer versionId,
                                           @Field("utm_term") String utmTerm,
                                           @Field("utm_medium") String utmMedium,
                                           @Field("utm_campaign") String utmCampaign,
                                           @Field("utm_content") String utmContent,
                                           @Field("utm_source") String utmSource);

    /**
     * Every query parameter is fixed in the annotation, so the method takes no arguments and each
     * call requests the same listing.
     */
    @GET("qlapi?o=htw08&s=20386&u=com.bharat.browser&itype=cs&f=json&n=4&i=1&is=96x96&ist=3")
    Call<AffinityApiResponse> getAffinityHomeApps();

    @FormUrlEncoded
    @POST("bba/noti/pushReceivedNew")
    Call<NotificationBean.Response> receivedPushNotification(@Field("pushId") Integer pushId);

    @GET
    Call<ResponseBody> sendImpressionUrlToAffinity(@Url String url);

    @GET("json")
    Call<IpConfigBean> getIpConfigDetails();
    
    @POST("test/dataimport")
    Call<DataServerBean.Response> getupdateDataServer(@Body List<DataServerBean> bean);
}

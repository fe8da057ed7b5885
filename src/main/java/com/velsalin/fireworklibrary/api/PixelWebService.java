package com.velsalin.fireworklibrary.api;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Web service for the play segments request and VAST event reports.
 */
public interface PixelWebService {

    /**
     * The segment payload goes as one prebuilt String under the key _json, with headers supplied
     * per call.
     */
    @FormUrlEncoded
    @POST("play_segments")
    Call<String> playSegments(@Field("_json") String json, @HeaderMap HashMap<String, String> headers);

    @GET
    Call<String> reportVastEvent(@Url String url);

}

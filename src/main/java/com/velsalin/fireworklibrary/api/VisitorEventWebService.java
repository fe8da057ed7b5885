/*
 * Retrofit interface for one visitor-event GET request, read back as a String.
 */
package com.velsalin.fireworklibrary.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Web service for the visitor events request.
 */
public interface VisitorEventWebService {

    /**
     * The full URL, the query parameters and the headers are all given per call.
     */
    @GET
    Call<String> visitorEvent(@Url String url, @QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headers);

}

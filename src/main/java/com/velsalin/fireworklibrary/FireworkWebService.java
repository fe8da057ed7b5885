/*
 * Retrofit interface for the feed server. Each method returns an unexecuted Call that the caller
 * runs with execute or enqueue, and each request carries the header map the caller builds. Event
 * posts send a prebuilt JSON string as the body and get the reply as a raw String. Only the three
 * feed methods return a parsed VideoFeed. getVastFile takes a full URL that bypasses the base
 * entirely.
 */
package com.velsalin.fireworklibrary;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The feed server's API, relative to FireworkConstants.getApiUrl() (served here by the local stand-in
 * server's stubserver.FireworkHandler). JSON payloads go as the request body.
 */
public interface FireworkWebService {

    /**
     * Paths here start without a slash, so they resolve under the base path. A leading "/" would
     * resolve them against the host root instead.
     */
    @POST("embed_instances")
    Call<String> reportEmbedInstanceId(@Body String json, @HeaderMap Map<String, String> headers);

    /** {"ad_units": [{"type": "admob_banner"|"admob_native", "id", "loop"|"frequency"}]} */
    @GET("ad_units")
    Call<String> getAdConfiguration(@Query("app_id") String appid, @HeaderMap Map<String, String> headers);

    /**
     * Retrofit URL-encodes the {id} value by default, so an id "abc" posts to
     * videos/abc/action_click under the base.
     */
    @POST("videos/{id}/action_click")
    Call<String> actionClicked(@Path("id") String videoId, @Body String json, @HeaderMap Map<String, String> headers);

    /**
     * Reports that a video was viewed; the body's content is up to the caller, and the reply comes
     * back unparsed.
     */
    @POST("videos/{id}/viewed")
    Call<String> markVideoViewed(@Path("id") String videoId, @Body String json, @HeaderMap Map<String, String> headers);

    /** A VAST XML file by its full URL. */
    @GET
    Call<String> getVastFile(@Url String url);

    /** The VAST XML that tracks a video's playback pixels. */
    @GET("videos/{id}/pixel")
    Call<String> getVideoPixelFile(@Path("id") String encodedId, @QueryMap Map<String, String> data);

    /**
     * Sends no body, so whatever identifies the session to resume must be in the header map.
     */
    @POST("sessions/resume")
    Call<String> resumeSession(@HeaderMap Map<String, String> headers);

    /**
     * Like the other per-video posts, this puts the video id in the path and the event details in
     * the JSON body.
     */
    @POST("videos/{id}/engagements")
    Call<String> postEngageVideo(@Path("id") String videoId, @Body String json, @HeaderMap Map<String, String> headers);

    @POST("videos/{id}/embed_click")
    Call<String> postEmbedClick(@Path("id") String videoId, @Body String json, @HeaderMap Map<String, String> headers);

    /**
     * Under the embed/ prefix, unlike the per-video posts above, which keep the video id in the
     * path.
     */
    @POST("embed/cta_impressions")
    Call<String> postEmbedCtaImpression(@Body String json, @HeaderMap Map<String, String> headers);

    @POST("embed/impressions")
    Call<String> postEmbedImpression(@Body String json, @HeaderMap Map<String, String> headers);

    /**
     * Takes the play-segment report as a prebuilt JSON string.
     */
    @POST("play_segments")
    Call<String> playSegments(@Body String json, @HeaderMap Map<String, String> headers);

    @POST("embed/thumbnail_impressions")
    Call<String> thumbnailImpression(@Body String json, @HeaderMap Map<String, String> headers);

    /**
     * scroll_videos and scroll_videos_end are separate calls; nothing in this interface ties them
     * together or orders them.
     */
    @POST("embed/scroll_videos")
    Call<String> scrollVideos(@Body String json, @HeaderMap Map<String, String> headers);

    @POST("embed/scroll_videos_end")
    Call<String> scrollVideosEnd(@Body String json, @HeaderMap Map<String, String> headers);

    /** The first page of the feed: {"paging": {"next"}, "videos": [...]} */
    @GET("feed")
    Call<VideoFeed> getVideoFeed(@HeaderMap Map<String, String> headers, @Query("embed_instance_id") String embedInstanceId,
                                 @Query("publisher_client_id") String publisherClientId);

    /**
     * Fetches a feed by app id instead of by embed instance, in the same VideoFeed shape as
     * getVideoFeed.
     */
    @GET("apps/feed")
    Call<VideoFeed> getServerFeed(@Query("app_id") String appid, @HeaderMap Map<String, String> headers);

    /** More videos, leaving out the comma-separated ids already shown. */
    @GET("feed/suggested")
    Call<VideoFeed> getSuggestedVideoFeed(@Query("video_ids") String videoIds, @Query("embed_instance_id") String embedInstanceId,
                                          @Query("publisher_client_id") String publisherClientId,
                                          @HeaderMap Map<String, String> headers);
}

/*
 * Sends event calls and fetches video feeds through FireworkWebService, and makes a one-off JSON
 * request over a raw HttpURLConnection. The companion senders enqueue requests and ignore the
 * results. The exception is fetchFeedJson, which stores its first response body and the
 * advertising id in companion fields. Each instance keeps one reusable Loaded state whose video
 * list addVideos replaces. fetchVideoFeed and fetchServerFeed publish that state at once when it
 * holds videos; otherwise they publish Idle and enqueue the request with a callback that receives
 * this manager.
 */
package com.velsalin.fireworklibrary.api

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.FireworkWebService
import com.velsalin.fireworklibrary.Paging
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.VideoFeed
import com.velsalin.fireworklibrary.VideoFeedState
import com.velsalin.fireworklibrary.utils.FireworkUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class FeedManager {
    companion object {

        /**
         * Enqueues the engage request asynchronously and ignores both failure and response, so
         * callers get no signal of delivery.
         */
        fun sendEngageVideo(url: String, id: String?, headers: HashMap<String, String>, fireworkService: FireworkWebService) {
            fireworkService.postEngageVideo(url, id, headers).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {}

                override fun onResponse(call: Call<String>, response: Response<String>) {}
            })
        }

        /**
         * Same pattern as sendEngageVideo, for an embed click tagged with the optional embed
         * instance id.
         */
        fun sendEmbedClick(id: String, embedInstanceId: String?, headers: HashMap<String, String>, fireworkService: FireworkWebService) {
            fireworkService.postEmbedClick(id, embedInstanceId, headers).enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {}

                override fun onResponse(call: Call<String>, response: Response<String>) {}
            })
        }

        /**
         * This sender and the next three differ only in endpoint and in the callback class they
         * enqueue with; none returns anything to its caller.
         */
        fun sendEmbedCtaImpression(service: FireworkWebService, embedId: String?, headers: HashMap<String, String>) {
            service.postEmbedCtaImpression(embedId, headers).enqueue(EmptyStringCallback())
        }

        fun sendEmbedImpression(service: FireworkWebService, embedId: String?, headers: HashMap<String, String>) {
            service.postEmbedImpression(embedId, headers).enqueue(EmptyStringCallbackAlt())
        }

        fun sendPlaySegments(service: FireworkWebService, embedId: String?, headers: HashMap<String, String>) {
            service.playSegments(embedId, headers).enqueue(ClosingStringCallback())
        }


        fun sendThumbnailImpression(fireworkService: FireworkWebService, id: String?, headers: java.util.HashMap<String, String>) {
            fireworkService.thumbnailImpression(id, headers).enqueue(EmptyResponseCallback())
        }

        /**
         * Picks the scroll endpoint while scrolling and the scroll-end endpoint otherwise; both
         * results are ignored.
         */
        fun sendScrollVideos(id: String?, headers: HashMap<String, String>, fireworkService: FireworkWebService, isScrolling: Boolean) {
            if (isScrolling) {
                fireworkService.scrollVideos(id, headers).enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {}
                    override fun onResponse(call: Call<String>, response: Response<String>) {}

                })
            } else {
                fireworkService.scrollVideosEnd(id, headers).enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {}
                    override fun onResponse(call: Call<String>, response: Response<String>) {}
                })
            }
        }

        /**
         * Advertising id from the last lookup in fetchFeedJson; it stays null until a lookup
         * returns info.
         */
        var aid: String? = null
        /**
         * Body of the first completed fetchFeedJson call; once set, every later call returns a
         * fresh parse of it, whatever url or ids it is given.
         */
        var cachedResponse :String? = null
        /**
         * Does blocking network and advertising-id work, so it must run off the main thread. The
         * lock on the companion makes concurrent callers wait, so only the first of them sends the
         * request and the rest read the cache.
         */
        @Synchronized
        fun fetchFeedJson(url: String?, deviceId: String?, appid: String, bundleId: String, context: Context): JSONObject {
            if(cachedResponse != null) { //only need to do this once
                return JSONObject(cachedResponse!!)
            }
            val urlConnection = URL(url).openConnection()
            urlConnection.setRequestProperty("Accept", "application/json")
            urlConnection.setRequestProperty("User-Agent", FireworkUtils.buildUserAgent(context, bundleId))
            // Enabling output makes HttpURLConnection send the body written below as a POST.
            urlConnection.doOutput = true
            var info: AdvertisingIdClient.Info?


            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(context) // cant call this in the main thread
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
                info = null
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
                info = null
            } catch (e: Exception) {
                e.printStackTrace()
                info = null
            }

            // A null info makes the !! throw; the throw is caught, and aid keeps its previous
            // value.
            try {
                aid = info!!.id
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // When sessionId equals "unknown", the form carries the device, advertising, app and
            // bundle fields; otherwise it sends only the session token.
            val data = if (FireworkSDK.sessionId == "unknown") "device_uid=$deviceId&advertising_id=$aid&app_id=$appid&bundle_id=$bundleId&page_type=&version=2" else "session_token=${FireworkSDK.token}"
            urlConnection.getOutputStream().use { it.write(data.toByteArray(Charsets.UTF_8));it.flush();it.close() }
            val response = StringBuilder()
            val responseCode = (urlConnection as HttpURLConnection).responseCode
            // Lines are trimmed and joined with no separator, which JSONObject still parses as
            // long as no string value spans a line break.
            BufferedReader(InputStreamReader(urlConnection.getInputStream(), Charsets.UTF_8)).use {
                var line = it.readLine()
                while (line != null) {
                    response.append(line.trim())
                    line = it.readLine()
                }
            }
            cachedResponse = response.toString()
            return JSONObject(response.toString())
        }
    }

    /**
     * Single Loaded state reused for every cached publish; its videos list starts empty and is
     * swapped out by addVideos.
     */
    private val vf: VideoFeedState.Loaded = VideoFeedState.Loaded(VideoFeed( Paging(), ArrayList<Video>()))

    val feedLiveData: MutableLiveData<VideoFeedState> by lazy {
        MutableLiveData<VideoFeedState>()
    }

    /**
     * LiveData.value may only be set on the main thread, so call this there; the feed request
     * itself runs asynchronously through enqueue.
     */
    fun fetchVideoFeed(fireworkWebService: FireworkWebService, embedInstanceId: String, headers: HashMap<String, String>): MutableLiveData<VideoFeedState> {
        if (vf.videoFeed.videos.isNotEmpty()) {
            feedLiveData.value = vf
            return feedLiveData
        }
        // Observers see Idle first; any later state comes from the enqueued VideoIdsCallback.
        feedLiveData.value = VideoFeedState.Idle.INSTANCE
        fireworkWebService.getVideoFeed(headers, embedInstanceId, FireworkSDK.publisherClientId).enqueue(VideoIdsCallback(this))
        return feedLiveData
    }

    /**
     * Same cache check as fetchVideoFeed, but it queries the server feed by app id and enqueues
     * VideoIdsSetCallback.
     */
    fun fetchServerFeed(fireworkWebService: FireworkWebService, appid: String, headers: java.util.HashMap<String, String>): MutableLiveData<VideoFeedState> {
        if (vf.videoFeed.videos.isNotEmpty()) {
            feedLiveData.value = vf
            return feedLiveData
        }
        feedLiveData.value = VideoFeedState.Idle.INSTANCE
        fireworkWebService.getServerFeed(appid, headers).enqueue(VideoIdsSetCallback(this))
        return feedLiveData
    }

    /**
     * Id text sent to the suggested feed; it is filled from outside through getIds, which hands
     * out the builder itself.
     */
    private var ids = StringBuilder()
    val videoSet = HashSet<String>()

    fun getIds() = ids


    /**
     * Takes a snapshot of the ids text at call time, so appends made after this call are not part
     * of the request.
     */
    fun fetchSuggestedVideoFeed(fireworkWebService: FireworkWebService, embedInstanceId: String, headers: HashMap<String, String>) {
        val idString = ids.toString()
        fireworkWebService.getSuggestedVideoFeed(idString, embedInstanceId, FireworkSDK.publisherClientId, headers).enqueue(UniqueVideoIdsCallback(this))
    }

    /**
     * Replaces rather than appends; once a non-empty list is set, both fetch methods return the
     * cached state without a request.
     */
    fun addVideos(videos: ArrayList<Video>) {
        vf.videoFeed.videos = videos
    }
}

/*
 * Keeps one SDK object per feed id and connects the host app to the video feed service, the
 * analytics tracker and the ad loader. Building an object registers it with the process lifecycle
 * and starts getting a session on an io thread. onTokenReceived then fills the shared request
 * headers, creates the FeedManager and sends the start-up events, and it notifies and clears the
 * listeners that were waiting. Until that call, fireworkRepository is uninitialized, so getFeed,
 * refreshFeed and the feed LiveData must wait for it; updateVideos checks for this and does
 * nothing instead. Headers, web services, the media cache, the cache-service binding and the
 * instance map live in the companion object and are shared by every instance; release frees them
 * only when the last feed is released.
 */
package com.velsalin.fireworklibrary

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Base64
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.Transformations
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.velsalin.fireworklibrary.adapters.VideoFeedAdapter
import com.velsalin.fireworklibrary.api.FeedManager
import com.velsalin.fireworklibrary.api.PixelWebService
import com.velsalin.fireworklibrary.api.VisitorEventWebService
import com.velsalin.fireworklibrary.models.InterstitialAdModel
import com.velsalin.fireworklibrary.models.VideoPlaybackViewModel
import com.velsalin.fireworklibrary.utils.FireworkUtils
import com.velsalin.fireworklibrary.views.CacheService
import com.velsalin.fireworklibrary.views.FireworkWebClientActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.util.Hashtable
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Instances are normally obtained through getOrCreate, which stores one per feed id; the init
 * block registers the object with the process lifecycle and starts the session request at once, so
 * building one has side effects.
 */
open class FireworkSDK(
    val applicationContext: Context,
    val appid: String?,
    private val mode: String,
    val bundle_id: String,
    private val id: Int,
    private val listener: ResponseListener
) : LifecycleObserver {
    /**
     * Assigned in onVideoPlayed only when a native ad is due and nativeAdUnit is set; reading it
     * earlier throws the lateinit exception.
     */
    lateinit var adLoader: AdLoader
    /**
     * While this is null, onTokenReceived requests the ad configuration from the feed service.
     */
    private var adObject: JSONObject? = null
    /**
     * Built once, on the first foreground event, from fieldMap plus the launch event and
     * timestamps; reportAppActivated sends it at most once per process.
     */
    private var appLaunchFieldMap: Map<String, String>? = null
    var bannerAdUnit: String? = null
    var displayAdEmitter: FlowableEmitter<InterstitialAdModel>? = null
    internal lateinit var fireworkRepository: FeedManager
    /**
     * Wall-clock milliseconds at the last ON_STOP; 0 means there has been no background period
     * since the last foreground event.
     */
    private var idleTime: Long = 0
    /**
     * The focus handle is kept so that onAppBackgrounded can abandon the exact request or listener
     * that onAppForegrounded registered.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Adapter position at which updatePlayback last requested suggested videos.
     */
    private var lastRequestIndex = 0
    var nativeAdUnit: String? = null
    var playbackCount: Int = 0
        private set
    var tokenReceived = false
        private set
    private var uuid: String? = null
    /**
     * Counts plays since the last reset; onVideoPlayed compares it for equality with
     * nativeAdFrequency.
     */
    var videoSinceAd = 0
        private set
    /**
     * Makes feed:view_page go out once per instance, even though activate_app goes out on every
     * foreground event.
     */
    private var viewPageReported = false
    /**
     * Reused by reportDisplayed: the fixed fields are written only while "context" is absent, so
     * later calls change only the ids and timestamps.
     */
    private val jsonObject = JSONObject()
    /**
     * Base analytics fields, rebuilt in onTokenReceived; trackEvent copies them first, so keys
     * given for one event replace them.
     */
    private val fieldMap = HashMap<String, String>()
    /**
     * Copy of fieldMap with app_context_type set to embed_player.
     */
    private val segmentFieldMap = HashMap<String, String>()
    var nav = "pop"
    /**
     * Example: with 3, the third play after a reset loads one native ad.
     */
    var nativeAdFrequency = 3
    var bannerAdLoop = 1
    /**
     * Maps a video's encoded id to a list position; indexVideos fills it and mergeVideos uses it
     * to skip ids that are already placed.
     */
    private var map = HashMap<String, Int>()
    /**
     * Listeners waiting for the session; onTokenReceived calls each one and then clears the list.
     */
    val listeners: ArrayList<ResponseListener> = ArrayList()
    /** The video the player shows, set when a page is selected. */
    var currentVideoId: String? = null

    /**
     * Read lazily from the secure settings the first time it is used, and kept for the life of the
     * object.
     */
    val deviceId: String by lazy {
        Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    val videoWatchedSet = HashSet<String>()

    /**
     * Created once and shared: share() lets several subscribers use one upstream, and BUFFER keeps
     * the emitted items that a slow subscriber has not yet taken.
     */
    val displayAdObservable: Flowable<InterstitialAdModel> by lazy {
        Flowable.create(SessionCallback<Any>(this), BackpressureStrategy.BUFFER).share()
    }

    /**
     * Each assignment, even of the same value, makes feedLiveData start a new fetch while the
     * result is observed.
     */
    private val searchParameterLive = MutableLiveData<String>()
    private val serverParameterLive = MutableLiveData<String>()

    private val actionUrlMap: MutableMap<String, String> = HashMap()
    private val clickThroughMap: MutableMap<String, String> = HashMap()
    private val clickTrackingMap: MutableMap<String, List<String>> = HashMap()
    var playTrigger = "launchplay"
        private set
    var embedInstanceId = "unknown"
        private set

    private var versionName: String? = null

    /**
     * When the process is already started, addObserver delivers ON_START at once, so
     * onAppForegrounded can run here, before any token exists and while fieldMap is still empty.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        listeners.add(listener)
        // The session is fetched on an io thread, and its result and errors are delivered on the
        // main thread.
        Single.create(SessionEmitter<Any>(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionConsumer<Any>(this), ErrorNotifier<Any>(this))
        // If the package lookup fails, versionName stays null and is later reported as "Not
        // Available".
        try {
            val pInfo: PackageInfo? = applicationContext.packageManager
                .getPackageInfo(applicationContext.packageName, 0)
            versionName = pInfo?.versionName
        } catch (e: Exception) {
        }
    }

    /**
     * switchMap drops the previous fetch's LiveData whenever a new search value arrives; the
     * lambda reads fireworkRepository, so it must not run before onTokenReceived.
     */
    private val feedLiveData: LiveData<VideoFeedState> =
        Transformations.switchMap(searchParameterLive) {
            fireworkRepository.fetchVideoFeed(fireworkWebService, embedInstanceId, headers)
        }

    /**
     * A loaded response becomes the bare video list, and any other state maps as the existing
     * comment states.
     */
    private val liveResult: LiveData<VideosState> =
        Transformations.map(feedLiveData) { response ->
            // Idle: the request is running; Loading: it failed.
            when (response) {
                is VideoFeedState.Idle -> VideosState.Idle.INSTANCE
                is VideoFeedState.Loaded -> VideosState.Videos(response.videoFeed.videos)
                else -> VideosState.Loading.INSTANCE
            }
        }

    private val serverFeedLiveData: LiveData<VideoFeedState> =
        Transformations.switchMap(serverParameterLive) {
            fireworkRepository.fetchServerFeed(fireworkWebService, appid ?: "", headers)
        }

    /**
     * Turns the server feed into VideoMetaData for each video, in the same order.
     */
    private val videoFeedIdLive: LiveData<VideoListState> =
        Transformations.map(serverFeedLiveData) { response ->
            when (response) {
                is VideoFeedState.Idle -> VideoListState.Idle.INSTANCE
                is VideoFeedState.Loaded -> {
                    // The list is sized in advance to the feed's length, because one entry is
                    // added for each video.
                    val items = ArrayList<VideoMetaData>(response.videoFeed.videos.size)
                    for (video in response.videoFeed.videos) {
                        items.add(
                            VideoMetaData(
                                video.encodedId,
                                video.caption,
                                video.creator,
                                video.webShareUrl,
                                video.likesCount,
                                video.viewCount,
                                video.thumbnailUrl,
                                (video.videoType ?: "") == "frameless",
                                video.actionType,
                                video.badge,
                                video.variant,
                                video.vastUrl
                            )
                        )
                    }
                    VideoListState.Videos(items)
                }
                else -> VideoListState.Loading.INSTANCE
            }
        }

    /**
     * Runs once a session token pair arrives: first is the bearer token and second is the message
     * passed to listeners. Headers must be in place before any request below is sent, because
     * every call passes the shared headers map.
     */
    fun onTokenReceived(tokenPair: Pair<String, String>) {
        val deviceType = applicationContext.packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA).metaData
            ?.get("DeviceType")
        // A "DeviceType" metadata string equal to "tv", ignoring case, sets 1 and any other string
        // sets 0; missing or non-string metadata leaves the earlier value.
        if (deviceType != null && deviceType is String) {
            DEVICE_TYPE = if (deviceType.toLowerCase() == "tv") 1 else 0
        }
        aid = FeedManager.aid
        setupHeaders(tokenPair)
        fireworkRepository = FeedManager()
        // From now on getOrCreate gives this instance straight to new callers instead of queueing
        // their listeners.
        tokenReceived = true

        // Instance id: first 25 characters of a base64-encoded random UUID, lower-cased
        val instanceId = Base64.encodeToString(
            UUID.randomUUID().toString().replace("-", "", false).toByteArray(Charsets.UTF_8),
            Base64.DEFAULT
        ).substring(0, 25).toLowerCase(Locale.ENGLISH)
        embedInstanceId = instanceId

        val embedObject = JSONObject()
        embedObject.put("locale", FireworkUtils.getLanguage())
        embedObject.put("product", "embed.android.sdk")
        embedObject.put("product_version", FireworkUtils.getVersionName())
        embedObject.put("app_context_type", "embed_grid")
        embedObject.put("context", CONTEXT)
        embedObject.put("embed_instance_id", instanceId)
        embedObject.put("keywords", "")
        embedObject.put("mode", mode)
        embedObject.put("placement", "unknown")
        embedObject.put("publisher_client_id", publisherClientId)
        // The result is ignored; NoOpCallback handles both success and failure.
        fireworkWebService.reportEmbedInstanceId(embedObject.toString(), headers)
            .enqueue(NoOpCallback())

        // Cleared first so that a second token, for example after a session refresh, replaces the
        // earlier values instead of mixing with them.
        fieldMap.clear()
        // A missing advertising id is sent as the literal text "null".
        fieldMap["advertising_id"] = aid ?: "null"
        fieldMap["platform"] = "Android"
        fieldMap["product"] = "embed.android.sdk"
        fieldMap["product_version"] = FireworkUtils.getSdkVersion()
        fieldMap["publisher_client_source"] = applicationContext.packageName
        fieldMap["publisher_client_version"] = versionName ?: "Not Available"
        fieldMap["device_id"] = deviceId
        // Read from headers, which setupHeaders has just filled from sessionId.
        fieldMap["session_id"] = headers["session_id"] ?: ""
        fieldMap["context"] = CONTEXT
        fieldMap["_publisher_client_id"] = publisherClientId
        fieldMap["visitor_id"] = visitorId
        segmentFieldMap.clear()
        segmentFieldMap.putAll(fieldMap)
        segmentFieldMap["app_context_type"] = "embed_player"

        val loginEvent = HashMap<String, String>()
        loginEvent["event_type"] = "session:login"
        loginEvent["login_type"] = "guest"
        loginEvent["user_type"] = "guest"
        loginEvent["session_id"] = headers["session_id"] ?: ""
        // loginReported lives in the companion, so the login event is sent once per process and
        // not once per feed.
        if (!loginReported) {
            loginReported = true
            trackEvent(loginEvent)
        }
        reportAppActivated()

        // Each waiting listener is notified; the view model and media cache are shared, so they
        // are created only the first time, in the first pass of the loop.
        for (responseListener in listeners) {
            responseListener.onMessage(tokenPair.second)
            responseListener.onFinished()
            if (nowPlayingDataModel == null) {
                nowPlayingDataModel = VideoPlaybackViewModel()
            }
            if (cache == null) {
                val cacheDir = File(applicationContext.cacheDir, "fwmedia")
                // The cache sits in "fwmedia" under the app cache directory; NoOpCacheEvictor
                // never removes entries, so it grows until cleared.
                cache = SimpleCache(cacheDir, NoOpCacheEvictor(), ExoDatabaseProvider(applicationContext))
                // This replaces the process-wide RxJava error handler, which affects every Rx
                // chain in the app and not just this SDK.
                RxJavaPlugins.setErrorHandler(ErrorCheckConsumer.INSTANCE)
                if (!bound && mCacheService == null && !bound) {
                    val intent = Intent(applicationContext, CacheService::class.java)
                    // bindRequested records the bind so that release knows it must unbind; bound
                    // and mCacheService are set later by the connection callback.
                    applicationContext.bindService(intent, mCacheServiceConnection, Context.BIND_AUTO_CREATE)
                    bindRequested = true
                }
            }
        }
        // Listeners that arrive after this point go through getOrCreate, which calls onFinished
        // for them directly.
        listeners.clear()
        Thread(SessionResumeTask.INSTANCE).start()
        if (adObject == null) {
            // The ad unit configuration is fetched asynchronously and handled by AdUnitsCallback.
            fireworkWebService.getAdConfiguration(appid, headers).enqueue(AdUnitsCallback(this))
        }
    }

    /**
     * Writes into the companion's headers map, which every instance shares, so the last call made
     * by any instance wins. Example: token "abc" gives the Authorization value "bearer: abc".
     */
    fun setupHeaders(f: Pair<String, String>) {
        token = f.first
        headers["Authorization"] = "bearer: ${f.first}"
        headers["session_id"] = sessionId
        headers["publisher_client_id"] = publisherClientId
        headers["visitor_id"] = visitorId
        headers["uuid"] = appid ?: ""
        uuid = appid
        headers["User-Agent"] = FireworkUtils.buildUserAgent(applicationContext, bundle_id)
    }

    /**
     * Only the exact counts 10, 20, 30 and 40 send a milestone; 15 or 50 send nothing.
     */
    fun onVideosWatched(count: Int) {
        val eventType = when (count) {
            10 -> "engagement:watch_10_videos_reached"
            20 -> "engagement:watch_20_videos_reached"
            30 -> "engagement:watch_30_videos_reached"
            40 -> "engagement:watch_40_videos_reached"
            else -> ""
        }
        if (eventType.isNotEmpty()) {
            val event = HashMap<String, String>()
            event["event_type"] = eventType
            trackEvent(event)
        }
    }

    /**
     * Called after the token and on every foreground event. The launch event goes out once per
     * process, and only after onAppForegrounded has built its fields.
     */
    private fun reportAppActivated() {
        if (!appLaunchReported) {
            val launchFields = appLaunchFieldMap
            if (launchFields != null) {
                val urlTemplate = FireworkConstants.getTrackingUrl() + "trk/<event_type>"
                // The placeholder is replaced ignoring case; a launch event makes the path end in
                // "trk/system:launch_app".
                val url = urlTemplate.replace("<event_type>", launchFields["event_type"] ?: "", true)
                visitorEventWebService?.visitorEvent(url, launchFields, headers)
                    ?.enqueue(SilentStringCallbackA())
                appLaunchReported = true
            }
        }
        val event = HashMap<String, String>()
        event.clear()
        event["event_type"] = "system:activate_app"
        trackEvent(event)
        // activate_app is sent on every call, but view_page only on the first call for this
        // instance.
        if (!viewPageReported) {
            event.clear()
            event["event_type"] = "feed:view_page"
            trackEvent(event)
            viewPageReported = true
        }
    }

    fun markSwipePlay() {
        playTrigger = "swipeplay"
    }

    /**
     * Example with frequency 3: the third play after a reset loads an ad, and later plays load
     * none until resetVideoSinceAd runs, because the check is for equality. The counter still
     * rises when nativeAdUnit is null.
     */
    fun onVideoPlayed(playbackCount: Int) {
        this.playbackCount = playbackCount
        onVideosWatched(playbackCount)
        // A native ad is requested once every nativeAdFrequency videos
        if (++videoSinceAd == nativeAdFrequency) {
            nativeAdUnit?.let { adUnit ->
                adLoader = AdLoader.Builder(applicationContext, adUnit)
                    .forUnifiedNativeAd(NativeAdLoadedListener(this))
                    .withAdListener(EmptyAdListener())
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(
                                VideoOptions.Builder().setStartMuted(false).build()
                            )
                            .setRequestMultipleImages(true).build()
                    )
                    .build()
                // Asks for one ad; the result is delivered to NativeAdLoadedListener.
                adLoader.loadAds(AdRequest.Builder().build(), 1)
            }
        }
    }

    /**
     * The mode argument is written only while the shared JSON object is still empty, so later
     * calls keep the first mode they saw.
     */
    fun reportDisplayed(s: String?, mode: String) {
        if (jsonObject.isNull("context")) {
            jsonObject.put("publisher_client_id", publisherClientId)
            jsonObject.put("embed_instance_id", embedInstanceId)
            jsonObject.put("placement", "unknown")
            jsonObject.put("mode", mode)
            jsonObject.put("context", CONTEXT)
            jsonObject.put("app_context_type", "embed_grid")
            jsonObject.put("placement", "unknown")
            jsonObject.put("country", FireworkUtils.getCountry())
            jsonObject.put("locale", FireworkUtils.getLanguage())
            jsonObject.put("product", "embed.android.sdk")
            jsonObject.put("product_version", FireworkUtils.getVersionName())
            jsonObject.put("os", "Android")
            jsonObject.put("os_version", Build.VERSION.RELEASE)
            jsonObject.put("track_version", "v3.0.0")
            jsonObject.put("platform", "Android")
            jsonObject.put("mode", mode)
        }
        // Only the id list and the two timestamps change between calls.
        jsonObject.put("video_ids", s)
        jsonObject.put("displayed_at", FireworkUtils.getUtcTimestamp())
        jsonObject.put("displayed_at_local", FireworkUtils.getLocalTimestamp())
        FeedManager.sendThumbnailImpression(
            fireworkWebService,
            jsonObject.toString(),
            headers
        )
    }

    /**
     * Inserts the videos not yet indexed, starting two positions after [nextIndex].
     */
    fun mergeVideos(
        videos1: ArrayList<Video>,
        videos2: List<Video>,
        nextIndex: Int
    ) {
        // counter rises for every video in videos2, including skipped ones, so each incoming video
        // keeps its own offset. Example: nextIndex 4 puts videos2[0] at 6 and videos2[1] at 7.
        var counter = 0
        val size = videos1.size + videos2.size
        val merged: ArrayList<Video> = ArrayList(size)
        merged.addAll(videos1)
        for (video in videos2) {
            if (!map.containsKey(video.encodedId)) {
                val newPosition = nextIndex + 1 + counter + 1
                // A position beyond the current end appends the video at the end, yet map still
                // records the computed position; a position inside the list replaces the video
                // stored there.
                if (newPosition >= merged.size) {
                    merged.ensureCapacity(newPosition)
                    merged.add(video)
                } else {
                    merged[newPosition] = video
                }
                map[video.encodedId] = newPosition
            }
            counter++
        }
        // Copied back so that the caller's list changes in place.
        videos1.clear()
        videos1.addAll(merged)
        merged.clear()
    }

    /**
     * Records positions 0 to n-1 in list order; if an id appears twice, its last position is kept.
     */
    fun indexVideos(videos: List<Video>) {
        var counter = 0
        for (video in videos) {
            map[video.encodedId] = counter++
        }
    }

    /**
     * Removes only this feed from the map; the shared service binding, view model and cache are
     * freed once no feeds are left.
     */
    fun release(feedId: Int) {
        singletonMap.remove(feedId)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        listeners.clear()
        map.clear()
        tokenReceived = false
        if (singletonMap.size == 0) {
            if (bindRequested) {
                // Unbinds only if onTokenReceived actually asked for a bind, since unbinding a
                // connection that was never bound throws.
                applicationContext.unbindService(mCacheServiceConnection)
                bindRequested = false
                bound = false
                mCacheService = null
            }
            nowPlayingDataModel = null
            if (cache != null) {
                cache!!.release()
                cache = null
            }
        }
    }

    /**
     * Requests the feed. Must be called on the main thread.
     */
    fun getFeed(): LiveData<VideosState> {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("getFeed method must be called on the main (UI) thread")
        }
        // Assigning the value starts the switchMap fetch, and each call returns the same LiveData
        // object.
        searchParameterLive.value = ""
        return liveResult
    }

    /**
     * Single.create is lazy, so nothing is fetched or posted until the caller subscribes.
     */
    fun postVideoData(encodedId: String, dataMap: HashMap<String, String>) =
        Single.create(VastPixelFetcher<Any>(this, encodedId, dataMap))

    /**
     * Also lazy: the lookup runs on subscription, on whatever scheduler the caller picks.
     */
    fun fetchVideoDetails(id: String?) =
        Single.create(VastFetcher<Any>(this, id))

    /**
     * The view's tag must be a string naming a VideoCategory, and the video must have an action
     * URL; otherwise nothing happens. It reports the click to the feed API, the VAST trackers and
     * the analytics tracker, then opens a web page for some categories.
     */
    fun onActionClicked(v: View, video: Video) {
        val tag = v.tag
        if (tag != null && tag is String) {
            val category = VideoCategory.fromName(tag)
            if (category != null) {
                val url = video.actionUrl
                if (url != null) {
                    actionUrlMap[video.encodedId] = url
                    val context = v.context
                    val videoID = video.encodedId
                    val jsonObject = JSONObject()
                    jsonObject.put("app_context_type", "embed_player")
                    jsonObject.put("context", CONTEXT)
                    jsonObject.put("publisher_client_id", publisherClientId)
                    jsonObject.put("embed_instance_id", embedInstanceId)
                    jsonObject.put("placement", "unknown")
                    jsonObject.put("mode", "fullscreen")
                    jsonObject.put("locale", FireworkUtils.getLanguage())
                    jsonObject.put("os", "Android")
                    jsonObject.put("os_version", Build.VERSION.RELEASE)
                    jsonObject.put("platform", "Android")
                    jsonObject.put("product", "embed.android.sdk")
                    jsonObject.put("product_version", FireworkUtils.getVersionName())
                    jsonObject.put("play_uid", playUid)
                    jsonObject.put("track_version", "v3.0.0")
                    val payload = jsonObject.toString()
                    fireworkWebService.actionClicked(videoID, payload, headers)
                        .enqueue(SilentStringCallbackB())
                    val categoryName = category.name

                    // Click-tracking and click-through URLs are both sent as pings through the
                    // pixel service and are not opened.
                    clickTrackingMap[videoID]?.forEach {
                        trackVastUrl(it)
                    }

                    clickThroughMap[videoID]?.let {
                        trackVastUrl(it)
                    }

                    val event: HashMap<String, String> = hashMapOf("event_type" to "engagement:click_cta")
                    event["embed_instance_id"] = embedInstanceId
                    event["_video_id"] = videoID
                    event["play_uid"] = playUid
                    event["mode"] = "fullscreen"
                    event["variant"] = videoMap[videoID]?.variant ?: ""
                    trackEvent(event)

                    // Buy, View, JoinCommunity and Download open the action URL in
                    // FireworkWebClientActivity; other categories are only reported.
                    if (categoryName == VideoCategory.Buy.name ||
                        categoryName == VideoCategory.View.name ||
                        categoryName == VideoCategory.JoinCommunity.name
                    ) {
                        actionUrlMap[videoID]?.let {
                            val intent = Intent(context, FireworkWebClientActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            intent.putExtra("action_url", it)
                            context.startActivity(intent)
                        }
                    } else if (categoryName == VideoCategory.Download.name) {
                        actionUrlMap[videoID]?.let {
                            val intent = Intent(context, FireworkWebClientActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            intent.putExtra("action_url", it)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /** The click URLs of an ad video's VAST, sent when its CTA is clicked. */
    fun setVastClicks(videoId: String, vastModel: vast.VastModel) {
        // A null click-through URL keeps any earlier value, while the tracking list is replaced on
        // every call.
        vastModel.clickThroughUrl?.let { clickThroughMap[videoId] = it }
        clickTrackingMap[videoId] = vastModel.clickTrackingUrls
    }

    /**
     * Needs the main thread and an initialized fireworkRepository, so it must come after
     * onTokenReceived.
     */
    fun refreshFeed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("getFeed method must be called on the main (UI) thread")
        }
        fireworkRepository.fetchSuggestedVideoFeed(fireworkWebService, embedInstanceId, headers)
    }

    fun markVideoViewed(videoID: String) {
        val jsonObject = JSONObject()
        jsonObject.put("publisher_client_id", publisherClientId)
        jsonObject.put("embed_instance_id", embedInstanceId)
        jsonObject.put("placement", "unknown")
        jsonObject.put("mode", "fullscreen")

        val payload = jsonObject.toString()
        fireworkWebService.markVideoViewed(videoID, payload, headers)
            .enqueue(IgnoringCallback())
    }

    /**
     * A null video does nothing; a negative position clears the now-playing state and skips
     * reporting.
     */
    fun updatePlayback(absoluteAdapterPosition: Int, video: Video?) {
        if (video != null) {
            if (absoluteAdapterPosition < 0) {
                nowPlayingDataModel?.emitNowPlayingCleared()
                return
            }
            nowPlayingDataModel?.onVideoPlayed(video)
            mCacheService?.nowPlaying(absoluteAdapterPosition)
            // Example: with the last request at 0, position 3 fetches more videos and moves the
            // mark to 3, so the next fetch happens at 6. Scrolling back never fetches.
            if (absoluteAdapterPosition - lastRequestIndex > 2) {
                refreshFeed()
                lastRequestIndex = absoluteAdapterPosition
            }

            markVideoViewed(video.encodedId)
        }
    }

    /**
     * Opens the player for one feed item. SINGLE_TOP reuses the player if it is already on top, so
     * it receives the new extras instead of a new copy starting.
     */
    fun openPlayback(
        context: Context,
        position: Int,
        video: Video,
        feedId: Int,
        enableShare: Boolean,
        autoPlayNextVideo: Boolean
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("getFeed method must be called on the main (UI) thread")
        }
        itemClickListener?.onItemSelected(position)
        itemClickListener?.onLinkClicked(video.caption ?: "Not Available", video.encodedId)
        playTrigger = "clickplay"
        val intent = Intent(context, PlaybackActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Extras are matched by exact key, so renaming one here requires the same change wherever
        // the player reads it.
        intent.putExtra("poisition", position)
        intent.putExtra("app_id", appid)
        intent.putExtra("page_type", "")
        intent.putExtra("bundle_id", bundle_id)
        intent.putExtra("feed_id", feedId)
        intent.putExtra("enable_share", enableShare)
        intent.putExtra("auto_play_next_video", autoPlayNextVideo)
        context.startActivity(intent)
    }

    /**
     * Adds the client and instance ids to the caller's object, which changes the caller's JSON.
     */
    fun reportPlayback(video_id: String, body: JSONObject) {
        body.put("publisher_client_id", publisherClientId)
        body.put("embed_instance_id", embedInstanceId)
        FeedManager.sendEngageVideo(video_id, body.toString(), headers, fireworkWebService)
    }

    /**
     * reportSegment covers the other case, sending segments through the pixel service when one is
     * configured.
     */
    fun reportTrackingEvent(event: String?) {
        // Sent through the feed API only when no pixel endpoint is configured
        if (FireworkConstants.getPixelUrl().isEmpty()) {
            FeedManager.sendPlaySegments(fireworkWebService, event, headers)
        }
    }

    /**
     * A null id sends nothing.
     */
    fun reportVideoDisplayed(videoId: String?) {
        if (videoId != null) {
            val jsonObject = JSONObject()
            jsonObject.put("publisher_client_id", publisherClientId)
            jsonObject.put("embed_instance_id", embedInstanceId)
            jsonObject.put("video_id", videoId)
            jsonObject.put("mode", "fullscreen")
            jsonObject.put("app_context_type", "embed_player")
            jsonObject.put("context", CONTEXT)
            jsonObject.put("placement", "unknown")
            jsonObject.put("displayed_at", FireworkUtils.getUtcTimestamp())
            jsonObject.put("displayed_at_local", FireworkUtils.getLocalTimestamp())
            jsonObject.put("country", FireworkUtils.getCountry())
            jsonObject.put("locale", FireworkUtils.getLanguage())
            jsonObject.put("os", "Android")
            jsonObject.put("os_version", Build.VERSION.RELEASE)
            jsonObject.put("platform", "Android")
            jsonObject.put("product", "embed.android.sdk")
            jsonObject.put("product_version", FireworkUtils.getVersionName())
            jsonObject.put("play_uid", playUid)
            jsonObject.put("track_version", "v3.0.0")
            jsonObject.put("duration", 7)
            FeedManager.sendEmbedCtaImpression(fireworkWebService, jsonObject.toString(), headers)
        }
    }

    /**
     * Sent through FeedManager.sendEmbedClick, using the constructor's mode.
     */
    fun reportImpression(id: String, variant: String?, viewportVideoIds: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("variant", variant ?: "")
        jsonObject.put("viewport_video_ids", viewportVideoIds)
        jsonObject.put("publisher_client_id", publisherClientId)
        jsonObject.put("embed_instance_id", embedInstanceId)
        jsonObject.put("mode", mode)
        FeedManager.sendEmbedClick(id, jsonObject.toString(), headers, fireworkWebService)
    }

    /**
     * ProcessLifecycleOwner sends ON_STOP when the app's last activity stops, so this marks the
     * start of a background period.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        idleTime = System.currentTimeMillis()
        val event = HashMap<String, String>()
        event["event_type"] = "system:deactivate_app"
        trackEvent(event)
        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The saved focus object is released on API 26 and above; older versions release the
            // saved listener.
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioFocusListener?.let { audioManager.abandonAudioFocus(it) }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        val unit = TimeUnit.MINUTES
        // Both times are cut down to whole minutes before subtracting. Example: leaving at
        // 10:00:59 and returning at 10:31:00 counts as 31 minutes, which is over the limit.
        val idleMinutes = unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS) -
                unit.convert(idleTime, TimeUnit.MILLISECONDS)
        // The session is refreshed after more than 30 minutes in the background
        if (idleTime > 0L && idleMinutes > 30) {
            Single.create(SessionRefresher<Any>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionStartConsumer<Any>(this), IgnoreErrorConsumer.INSTANCE)
        } else {
            Thread(SessionResumeTask.INSTANCE).start()
        }
        idleTime = 0L
        // Built once per instance from whatever fieldMap holds at that moment.
        if (appLaunchFieldMap == null) {
            val launchEvent = hashMapOf("event_type" to "system:launch_app")
            val launchFields = HashMap<String, String>()
            launchFields.putAll(fieldMap)
            launchFields.putAll(launchEvent)
            launchFields["client_event_time"] = FireworkUtils.getLocalTimestamp()
            launchFields["client_upload_time"] = FireworkUtils.getLocalTimestamp()
            appLaunchFieldMap = launchFields
        }
        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val attributesBuilder = AudioAttributes.Builder()
            attributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
            attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            builder.setAudioAttributes(attributesBuilder.build())
            val request = builder.build()
            audioFocusRequest = request
            // The focus request is kept so that onAppBackgrounded can abandon it.
            audioManager.requestAudioFocus(request)
        } else {
            val focusListener2 = AudioFocusListener2()
            audioFocusListener = focusListener2
            audioManager.requestAudioFocus(
                focusListener2,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        // Sends activate_app, and the launch event too if it has not gone out yet in this process.
        reportAppActivated()
    }

    fun reportFeedDisplayed() {
        val jsonObject = JSONObject()
        jsonObject.put("app_context_type", "embed_grid")
        jsonObject.put("context", CONTEXT)
        jsonObject.put("publisher_client_id", publisherClientId)
        jsonObject.put("embed_instance_id", embedInstanceId)
        jsonObject.put("placement", "unknown")
        jsonObject.put("mode", mode)
        jsonObject.put("displayed_at", FireworkUtils.getUtcTimestamp())
        jsonObject.put("displayed_at_local", FireworkUtils.getLocalTimestamp())
        jsonObject.put("country", FireworkUtils.getCountry())
        jsonObject.put("locale", FireworkUtils.getLanguage())
        jsonObject.put("os", "Android")
        jsonObject.put("os_version", Build.VERSION.RELEASE)
        jsonObject.put("platform", "Android")
        jsonObject.put("product", "embed.android.sdk")
        jsonObject.put("product_version", FireworkUtils.getVersionName())
        jsonObject.put("track_version", "v3.0.0")
        FeedManager.sendEmbedImpression(fireworkWebService, jsonObject.toString(), headers)
    }

    fun reportRotate(videoId: String) {
        val event: HashMap<String, String> = hashMapOf("event_type" to "engagement:rotate_reveal_video")
        event["embed_instance_id"] = embedInstanceId
        event["_video_id"] = videoId
        event["mode"] = "fullscreen"
        event["play_uid"] = playUid
        event["variant"] = videoMap[videoId]?.variant ?: ""
        trackEvent(event)
    }

    /**
     * Keys are merged in order: base fields, then the event's own keys, then the fixed session,
     * client, instance, visitor and time values. A session_id given by the caller is therefore
     * always replaced by sessionId.
     */
    fun trackEvent(map: HashMap<String, String>) {
        val eventMap = HashMap<String, String?>()
        val urlTemplate = FireworkConstants.getTrackingUrl() + "trk/<event_type>"
        eventMap.putAll(fieldMap)
        eventMap.putAll(map)
        eventMap["session_id"] = sessionId
        eventMap["_publisher_client_id"] = publisherClientId
        eventMap["embed_instance_id"] = embedInstanceId
        eventMap["visitor_id"] = visitorId
        eventMap["uuid"] = appid
        eventMap["client_event_time"] = FireworkUtils.getLocalTimestamp()
        eventMap["client_upload_time"] = FireworkUtils.getLocalTimestamp()
        eventMap["position"] = "unknown"
        // Example: event_type "session:login" makes the path end in "trk/session:login"; a missing
        // type leaves it ending in "trk/".
        val url = urlTemplate.replace("<event_type>", eventMap["event_type"] ?: "", true)
        visitorEventWebService?.visitorEvent(url, eventMap, headers)
            ?.enqueue(SilentStringCallbackC())
    }

    /**
     * Builds the payload every time but sends it only when enabled is true.
     */
    fun reportViewport(viewportVideoIds: String?, enabled: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("viewport_video_ids", viewportVideoIds)
        jsonObject.put("publisher_client_id", publisherClientId)
        jsonObject.put("embed_instance_id", embedInstanceId)
        jsonObject.put("placement", "unknown")
        jsonObject.put("mode", mode)
        if (enabled) {
            FeedManager.sendScrollVideos(jsonObject.toString(), headers, fireworkWebService, enabled)
        }
    }

    /**
     * Does nothing before onTokenReceived. It also stores each video in the shared videoMap, which
     * the click and rotate events read for variants.
     */
    fun updateVideos(videos: ArrayList<Video>) {
        if (::fireworkRepository.isInitialized) {
            fireworkRepository.addVideos(videos)
            val ids = ArrayList<String>(videos.size)
            for (video in videos) {
                ids.add(video.encodedId)
                videoMap[video.encodedId] = video
            }
            nowPlayingDataModel?.setNowPlayingVideoList(ids)
        }
    }

    fun resetVideoSinceAd() {
        videoSinceAd = 0
    }

    /**
     * A marker interface with no members, used only as the type of videoPlaybackTracker.
     */
    interface VideoPlaybackTracker

    /**
     * Discards both the response and any failure.
     */
    class IgnoringCallback internal constructor() : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
        }
    }

    /**
     * State for the whole process, shared by every feed instance and kept after individual
     * instances are released.
     */
    companion object {
        const val CONTEXT = "publisher"
        @JvmStatic
        var DEVICE_TYPE: Int = 0
            internal set
        internal var aid: String? = null
        internal var appLaunchReported = false
        var bound = false
        /**
         * True from bindService until release unbinds the service.
         */
        private var bindRequested = false
        @JvmStatic
        var cache: SimpleCache? = null
        var itemClickListener: VideoFeedAdapter.VideoFeedListener? = null
        internal var loginReported = false
        var mCacheService: ICacheService? = null
        @JvmStatic
        var nowPlayingDataModel: VideoPlaybackViewModel? = null
        /**
         * The bearer token that setupHeaders stored most recently.
         */
        var token: String? = null
        /**
         * Loaded from default shared preferences on each getOrCreate call; null when the key is
         * missing.
         */
        @JvmStatic
        var trojanAppId: String? = null
        @JvmStatic
        var trojanBundleId: String? = null
        var videoPlaybackTracker: VideoPlaybackTracker? = null
        /**
         * Stays "unknown" until it is assigned, and is sent in headers and events.
         */
        @JvmStatic
        var visitorId: String = "unknown"
        @JvmStatic
        var sessionId: String = "unknown"
        @JvmStatic
        var publisherClientId: String = "unknown"
        /** How the player fits a video: 0 by the video's shape, otherwise fixed width or height. */
        @JvmStatic
        var layoutMode: Int = 0
        var rec_id = ""
        /**
         * Sent with the click-to-action and rotate events; empty until it is assigned.
         */
        var playUid: String = ""
        val labels: HashMap<String, String> = hashMapOf("cs_ucfr" to "")

        /**
         * One map for every request, filled by setupHeaders; later changes show up in every call
         * made after them.
         */
        val headers: HashMap<String, String> by lazy {
            HashMap<String, String>()
        }

        /**
         * The scalars converter comes before Gson, so String bodies are sent as plain text and
         * other types go to Gson.
         */
        val visitorEventWebService: VisitorEventWebService? by lazy {
            val client = OkHttpClient.Builder().build()
            Retrofit.Builder()
                .baseUrl(FireworkConstants.getTrackingUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(VisitorEventWebService::class.java)
        }

        /**
         * Null when no pixel URL is configured, and computed only once, so a URL loaded after the
         * first use is not picked up.
         */
        val pixelWebService: PixelWebService? by lazy {
            if (FireworkConstants.getPixelUrl() == "") {
                null
            } else {
                val client = OkHttpClient.Builder().build()
                Retrofit.Builder()
                    .baseUrl(FireworkConstants.getPixelUrl())
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build()
                    .create(PixelWebService::class.java)
            }
        }

        val fireworkWebService: FireworkWebService by lazy {
            val client = OkHttpClient.Builder().build()
            Retrofit.Builder()
                .baseUrl(FireworkConstants.getApiUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build()
                .create(FireworkWebService::class.java)
        }

        /** Retrofit callbacks run on the main thread, as on a device. */
        private val MAIN_THREAD = java.util.concurrent.Executor { Handler(Looper.getMainLooper()).post(it) }

        /**
         * Feed id mapped to its instance; getOrCreate adds entries and release removes them.
         */
        val singletonMap = HashMap<Int, FireworkSDK>()

        /**
         * bound and mCacheService reflect the live connection, and they are cleared again if the
         * service disconnects.
         */
        internal val mCacheServiceConnection: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                mCacheService = ICacheService.Stub.asInterface(service)
                bound = true
            }

            override fun onServiceDisconnected(arg0: ComponentName) {
                bound = false
                mCacheService = null
            }
        }

        /**
         * A Hashtable that grows as updateVideos runs for any feed; the event methods read a
         * video's variant from it.
         */
        val videoMap = Hashtable<String, Video>()

        /**
         * Adds two timestamps to the caller's object and sends it only when a pixel URL is
         * configured; the result is ignored.
         */
        @JvmStatic
        fun reportSegment(segmentObject: JSONObject) {
            segmentObject.put("client_event_time", FireworkUtils.getLocalTimestamp())
            segmentObject.put("client_upload_time", FireworkUtils.getLocalTimestamp())
            if (FireworkConstants.getPixelUrl().isNotEmpty()) {
                pixelWebService?.playSegments(segmentObject.toString(), headers)
                    ?.enqueue(object : Callback<String> {
                        override fun onFailure(call: Call<String>, t: Throwable) {
                        }

                        override fun onResponse(call: Call<String>, response: Response<String>) {
                        }
                    })
            }
        }

        /**
         * Sends the full URL through the pixel service; it does nothing when no pixel service
         * exists, and the result is ignored.
         */
        @JvmStatic
        fun trackVastUrl(url: String) {
            pixelWebService?.reportVastEvent(url)
                ?.enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<String>, response: Response<String>) {
                    }
                })
        }

        /**
         * Synchronized so that two callers asking for the same feed id cannot create two
         * instances. Preferences and constants are reloaded on each call, before any instance is
         * created.
         */
        @Synchronized
        fun getOrCreate(
            context: Context,
            accountId: String?,
            mode: String,
            bundleId: String,
            feedId: Int,
            listener: ResponseListener
        ): FireworkSDK {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            trojanBundleId = sp.getString("Firework:BundleId", null)
            trojanAppId = sp.getString("Firework:AppId", null)
            FireworkConstants.load(context)

            if (singletonMap.containsKey(feedId) && singletonMap[feedId]!!.tokenReceived) {
                // The no-argument Handler uses the calling thread's looper, so this branch needs a
                // thread that has one; the 25 ms delay makes onFinished arrive after this call
                // returns.
                Handler().postDelayed({ listener.onFinished() }, 25L)
                return singletonMap[feedId]!!
            } else if (singletonMap.containsKey(feedId)) {
                // The session is still pending, so the listener is queued and will be called from
                // onTokenReceived.
                singletonMap[feedId]!!.listeners.add(listener)
                return singletonMap[feedId]!!
            } else {
                singletonMap[feedId] =
                    FireworkSDK(context, accountId, mode, bundleId, feedId, listener)
                return singletonMap[feedId]!!
            }
        }
    }
}

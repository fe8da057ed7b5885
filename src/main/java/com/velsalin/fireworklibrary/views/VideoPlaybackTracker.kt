/*
 * Turns player position updates into analytics reports and VAST ad-tracking calls for one video at
 * a time. loadVideo resets the state, starts the VAST fetch and the tracking-data post, and
 * subscribes onPlaybackProgress to playbackFlowable, whose emitter is exposed as progressEmitter
 * for pushing positions in. Once both requests have finished, playVideo turns true and builds
 * vastModels. After that, progress, pause, resume and volume-key calls fire VAST tracking URLs.
 * Progress also sends "playing" segments about every two seconds and at each loop end, and
 * stopTracking sends a "stopped" segment plus a watch report.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.utils.FireworkUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import vast.VastEvent
import vast.VastModel
import kotlin.math.min

class VideoPlaybackTracker(private val applicationContext: Context) {
    var fireworkSDK: FireworkSDK? = null
    /**
     * The video being tracked; loadVideo compares its encodedId to skip reloading the same video.
     */
    private var relatedVideo: Video? = null
    /**
     * Start and end of the segment being reported, in milliseconds; sendSegmentEvent divides them
     * by 1000.
     */
    private var startTime: Double = 0.0
    private var endTime: Double = 0.0
    private var progress: Double = 0.0
    private var currentPos: Long = 0
    /**
     * Last whole second at which VAST progress events were handled, so each second fires at most
     * once.
     */
    private var lastProgress: Long = 0
    /**
     * Int.MIN_VALUE marks that no position has been seen since the last reset, so the next
     * progress call is treated as the first.
     */
    private var lastPlayTime: Int = Int.MIN_VALUE
    private var videoDuration: Long = 0
    /**
     * Position in milliseconds up to which segments have been reported; the next segment starts
     * here.
     */
    private var lastUpdateTime = 0.0
    private var loopCount: Int = 0
    private var index: Int = 0
    /**
     * Minimum gap in milliseconds between periodic "playing" segments.
     */
    private var updateFrequency: Int = 2 * 1000
    private var autoPlay: Boolean = false
    private var dataMap: HashMap<String, String> = HashMap()
    /**
     * Set when the end-of-video segment has been sent, so it goes out once per loop; cleared by
     * the next periodic segment.
     */
    private var isReset: Boolean = false
    /**
     * Built only in playVideo's update once both checks are true; every VAST path checks
     * isInitialized first.
     */
    private lateinit var vastModels: ArrayList<VastModel>
    private var vastDisposable: Disposable? = null

    private var pixelDisposable: Disposable? = null
    private var pixelVastModel: VastModel? = null
    private var adVastModel: VastModel? = null
    var progressEmitter: FlowableEmitter<Long>? = null
    /**
     * share() runs the create block when the first subscriber arrives, storing the emitter so
     * positions can be pushed in from outside.
     */
    val playbackFlowable: Flowable<Long> = Flowable.create<Long>({ emitter ->
        progressEmitter = emitter
        lastProgress = 0
    }, BackpressureStrategy.BUFFER).share().onBackpressureLatest().filter { true }
    private var progressDisposable: Disposable? = null
    private val adVastCheckLive = MutableLiveData<Boolean>()
    /** Set when the player reports an error. */
    val errorFlag = MutableLiveData<Boolean>()
    private val pixelVastCheckLive = MutableLiveData<Boolean>()
    /**
     * Emits true only when both the ad VAST fetch and the pixel post have finished.
     */
    val playVideo = playVideo()
    var listener: VideoView.PlaybackListener? = null
    /**
     * Reused across segments; session fields are written only while session_type is absent.
     */
    private var segmentObject = JSONObject()

    /**
     * Combines the two check LiveDatas. As with any MediatorLiveData, the sources are observed
     * only while the result has an active observer, so vastModels is not built without one.
     */
    private fun playVideo(): MediatorLiveData<Boolean> {
        val minVideoCheckLive = MediatorLiveData<Boolean>()

        var adVastCheck = false
        var pixelVastCheck = false
        fun update() {
            // When both checks pass, the loop state is reset and the model list is rebuilt with
            // the pixel model first, then the ad model. Null models are left out.
            if (adVastCheck && pixelVastCheck) {
                resetPlaybackState()
                vastModels = arrayListOf<VastModel>()
                pixelVastModel?.let { vastModels.add(it) }
                adVastModel?.let { vastModels.add(it) }
            }
            minVideoCheckLive.value = adVastCheck && pixelVastCheck
        }

        minVideoCheckLive.addSource(adVastCheckLive) {
            adVastCheck = it
            update()
        }
        minVideoCheckLive.addSource(pixelVastCheckLive) {
            pixelVastCheck = it
            update()
        }
        return minVideoCheckLive
    }

    /**
     * Called for each position in milliseconds from the playbackFlowable subscription. Segments
     * start at lastUpdateTime, captured before any branch below moves it.
     */
    fun onPlaybackProgress(pos: Long) {

        startTime = lastUpdateTime;

        // First position after a reset: the listener is notified and reporting restarts from this
        // position.
        if (pos > lastPlayTime && lastPlayTime == Int.MIN_VALUE) {
            listener?.onDurationChanged(videoDuration)
            listener?.onComplete()
            lastPlayTime = pos.toInt()
            endTime = pos.toDouble()
            if(endTime > lastPlayTime) sendSegmentEvent("playing")
            lastUpdateTime = endTime
        }
        listener?.onPlayPosition(pos)
        progress = pos.toDouble()
        currentPos = pos
        // Sends a segment when at least 2000 ms have passed since the last one, but less than 4000
        // ms. Example: lastUpdateTime 2000, pos 4100 sends 2000 to 4100; a jump to pos 9000 sends
        // nothing.
        if (progress - lastUpdateTime >= updateFrequency && progress - startTime < updateFrequency*2) {
            endTime = min(progress, videoDuration.toDouble());
            sendSegmentEvent("playing");
            lastUpdateTime = endTime
            isReset = false
        }
        // Within 16 ms of the end, a final segment runs to the full duration. Reporting then
        // restarts from zero for the next loop, and loopCount counts the loop.
        if (videoDuration - pos <= 16 && !isReset) {
            startTime = lastUpdateTime
            endTime = videoDuration.toDouble()
            sendSegmentEvent("playing")
            lastUpdateTime = 0.0
            endTime = 0.0
            loopCount++
            isReset = true
            listener?.onStop()
        }
        // VAST events fire only on the first pass through the video (loopCount 0), once per new
        // whole second.
        if (this::vastModels.isInitialized) {
            val duration: Long = videoDuration
            var lastProgress: Long = lastProgress
            if (loopCount == 0) {
                val newProgress = pos / 1000
                if (newProgress > lastProgress) {
                    lastProgress = newProgress

                    // Call the html offset urls. It can be expected that html offsets set before 1s will not fire
                    val newPos = newProgress * 1000
                    for (vastModel in vastModels) {
                        if (vastModel.htOffsetDurations!!.containsKey(newPos)) {
                            val url = vastModel.htOffsetDurations!![newPos]
                            if (url != null && fireworkSDK != null) FireworkSDK.trackVastUrl(url)
                        }
                    }
                    // Call vast events
                    val sec: Int = newProgress.toInt()
                    val tracker: FireworkSDK? = fireworkSDK
                    // Quartiles come from the duration in milliseconds scaled to seconds. Example:
                    // 20000 ms gives firstQuartile at second 5, midpoint at 10, thirdQuartile at
                    // 15 and complete at 20.
                    when(sec) {
                        // At second 1, creativeView, impressions, start and the mute state
                        // captured in loadVideo are fired, in that order.
                        1 -> {
                            fireVastEvents(VastEvent.creativeView, vastModels, tracker)

                            for (vastModel in vastModels) {
                                val impressionUrls = vastModel.impressionUrls()
                                if (impressionUrls != null) {
                                    for (url in impressionUrls) {
                                        if (tracker != null) FireworkSDK.trackVastUrl(url)
                                    }
                                }
                            }

                            fireVastEvents(VastEvent.start, vastModels, tracker)
                            fireVastEvents(if (isMute) VastEvent.mute else VastEvent.unmute, vastModels, tracker)
                        }
                        (duration * 0.00025).toInt() -> fireVastEvents(VastEvent.firstQuartile, vastModels, tracker)
                        (duration * 0.0005).toInt() -> fireVastEvents(VastEvent.midpoint, vastModels, tracker)
                        (duration * 0.00075).toInt() -> fireVastEvents(VastEvent.thirdQuartile, vastModels, tracker)
                        (duration * 0.001).toInt() -> fireVastEvents(VastEvent.complete, vastModels, tracker)
                        else -> {}
                    }
                }
            }
            // Writes back the advanced second so the next position does not fire it again.
            this.lastProgress = lastProgress
        }
    }

    /**
     * Makes the next progress call act as the first position and count loops from zero.
     */
    private fun resetPlaybackState() {
        lastPlayTime = Int.MIN_VALUE
        loopCount = 0
    }

    /**
     * Returns early when startTime is after endTime, so a segment with negative length is never
     * sent.
     */
    private fun sendSegmentEvent(state: String) {

        // Video duration converted from milliseconds to seconds.
        val duration = videoDuration * 0.001f

        if(duration < 0) return;

        if(startTime > endTime) return;

        // if autoplay is on, then the video is shown in a grid, else player
        if (segmentObject.isNull("session_type")) {
            segmentObject.put("app_context_type", if(autoPlay) "embed_grid" else "embed_player")
            segmentObject.put("play_trigger", if(autoPlay) "autoplay" else  fireworkSDK?.playTrigger)
            segmentObject.put("context", "publisher")
            segmentObject.put("locale", FireworkUtils.getLanguage())
            segmentObject.put("placement", if(autoPlay) "unknown" else "fullscreen")
            segmentObject.put("_publisher_client_id", FireworkSDK.publisherClientId)
            segmentObject.put("embed_instance_id", fireworkSDK?.embedInstanceId)
            segmentObject.put("session_type", "sdk_session")
            segmentObject.put("session_id", FireworkSDK.sessionId)
            segmentObject.put("resolution", "540p")
            segmentObject.put("product_version", FireworkUtils.getVersionName())
            segmentObject.put("product", "embed.android.sdk")
            segmentObject.put("play_uid", System.currentTimeMillis().toString())
            segmentObject.put("platform", "Android")
            segmentObject.put("os", "Android")
            segmentObject.put("autoplay", if(autoPlay) "true" else "false")
            segmentObject.put("os_version", Build.VERSION.RELEASE)
            segmentObject.put("duration", FireworkUtils.formatFloat(duration))
            segmentObject.put("track_version", "v3.0.0")
            segmentObject.put("visitor_id", FireworkSDK.visitorId)
            segmentObject.put("user_id", FireworkSDK.visitorId)
            segmentObject.put("variant", relatedVideo?.variant ?: "")
            segmentObject.put("rec_id", FireworkSDK.rec_id)
            FireworkSDK.playUid = segmentObject.get("play_uid") as String
        }
        // Counts whole loops plus the current position. Example: loop 2 at 3000 ms of a 10 s video
        // gives 20 + 3 = 23 seconds.
        val segmentWatchedSum: Double = (currentPos * 0.001) + (loopCount * duration).toDouble()
        segmentObject.put("continuous_seconds_watched", FireworkUtils.formatDouble(segmentWatchedSum))
        segmentObject.put("seconds_watched", FireworkUtils.formatDouble(currentPos * 0.001))
        segmentObject.put("loop_count", loopCount)
        segmentObject.put("triggered_at", FireworkUtils.getUtcTimestamp())
        segmentObject.put("triggered_at_local", FireworkUtils.getLocalTimestamp())
        segmentObject.put("state", state)
        segmentObject.put("volume", FireworkUtils.getMusicVolume(applicationContext))
        segmentObject.put("muted", false)
        segmentObject.put("start_time", FireworkUtils.formatFloat(startTime.toFloat()/1000))
        segmentObject.put("end_time", FireworkUtils.formatFloat(endTime.toFloat()/1000))

        // Swap in the underscore-prefixed keys for the segment report
        segmentObject.put("_video_id", relatedVideo?.encodedId ?: "")
        segmentObject.put("_publisher_client_id", FireworkSDK.publisherClientId)
        segmentObject.remove("video_id")
        segmentObject.remove("publisher_client_id")

        if (fireworkSDK != null) FireworkSDK.reportSegment(segmentObject)

        // Restore the plain keys for the impression report
        segmentObject.remove("_publisher_client_id")
        segmentObject.remove("_video_id")
        segmentObject.put("video_id", relatedVideo?.encodedId ?: "")
        segmentObject.put("publisher_client_id", FireworkSDK.publisherClientId)
        fireworkSDK?.reportTrackingEvent(segmentObject.toString())

        // After a stop, the next segment starts where this one ended.
        if(state=="stopped"){
            lastUpdateTime = endTime
        }
    }

    /**
     * video_id marks the map as filled. While it matches the given video, the entries are kept;
     * a different video refills them.
     */
    private fun populateTrackingData(video: Video, data: HashMap<String, String>) {
        if (data["video_id"] != (video.encodedId ?: "")) {
            data["embed_instance_id"] = fireworkSDK?.embedInstanceId ?: ""
            data["format"] = "vast"
            data["video_id"] = video.encodedId ?: ""
            data["context"] = "publisher"
            data["external"] = "false"
            data["publisher_client_id"] = FireworkSDK.publisherClientId
            data["session_id"] = FireworkSDK.sessionId
            data["variant"] = video.variant ?: ""
            data["duration"] = video.duration.toString()
            data["user_id"] = FireworkSDK.visitorId
            data["product"] = "embed.android.sdk"
            data["os_version"] = Build.VERSION.RELEASE
            data["visitor_id"] = FireworkSDK.visitorId
            data["app_context_type"] = if (video.autoplay) "embed_grid" else "embed_player"
            data["autoplay"] = if(video.autoplay) "true" else "false"
            data["play_trigger"] = if(video.autoplay) "autoplay" else fireworkSDK?.playTrigger ?: "unknown"
        }
    }

    /**
     * Does nothing without a loaded video; count is added only when positive.
     */
    private fun trackEvent(count: Int, eventType: String) {
        if (relatedVideo == null) return
        val data =
            hashMapOf("event_type" to eventType).apply {
                put("_video_id", relatedVideo!!.encodedId ?: "")
                put("variant", relatedVideo!!.variant ?: "")
                if (eventType == "engagement:watch_video")
                    put("autoplay", if (autoPlay) "true" else "false")
                if (count > 0) put("count", "$count")
            }
        fireworkSDK?.trackEvent(data)
    }

    /**
     * Synchronized because it rewrites most fields and the subscriptions.
     */
    @Synchronized
    fun loadVideo(position: Int, related: Video) {
        // Make sure that a video is always loaded only once
        if (relatedVideo != null && relatedVideo!!.encodedId == related.encodedId) {
            return
        }
        // Earlier requests are cancelled so their callbacks cannot set models for the new video.
        disposeSubscriptions()
        loopCount = 0
        relatedVideo = related
        // With no VAST URL the ad check is already passed; only the pixel post must finish.
        adVastCheckLive.value = true
        pixelVastCheckLive.value = false
        adVastModel = null
        pixelVastModel = null
        autoPlay = related.autoplay
        videoDuration = related.duration.toLong()
        index = position

        listener?.onStart()
        progressDisposable?.dispose()
        progressDisposable = null
        adVastCheckLive.value = true
        pixelVastCheckLive.value = false

        // Get vast file url
        if (!related.vastUrl.isNullOrEmpty() && related.vastUrl != "") {
            // The ad check is held false until the fetch ends; success and error both release it,
            // so playback is not blocked by a failed fetch.
            related.vastUrl?.let {url ->
                adVastCheckLive.value = false
                vastDisposable = fireworkSDK?.fetchVideoDetails(url)
                            ?.let { it.subscribeOn(AndroidSchedulers.mainThread()) }
                            ?.let { it.observeOn(AndroidSchedulers.mainThread()) }
                            ?.let { it.subscribe({ vastModel ->
                                adVastModel = vastModel
                                fireworkSDK?.setVastClicks(related.encodedId, vastModel)
                                adVastCheckLive.value = true
                            }, { throwable ->
                                adVastCheckLive.value = true
                            } )
            } }

        }

        // Fills dataMap only when it holds a different video, then posts it; the pixel check
        // passes on either result. Without fireworkSDK no post is made and the pixel check stays
        // false.
        populateTrackingData(related, dataMap)
        pixelDisposable = fireworkSDK?.postVideoData(related.encodedId, dataMap)
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe({ vastModel ->
                                pixelVastModel = vastModel
                                pixelVastCheckLive.value = true
                            }, { throwable ->
                                pixelVastCheckLive.value = true
                            })

        // Stored in the companion, so it is shared by all trackers and read at second 1 of the
        // VAST events.
        val isMute = FireworkUtils.getMusicVolume(applicationContext) == 0
        VideoPlaybackTracker.isMute = isMute

        // Always null here after the dispose above, so each load resubscribes progress handling to
        // the shared flowable.
        if (progressDisposable == null) progressDisposable = playbackFlowable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({ onPlaybackProgress(it) }, { })
    }

    /**
     * Cancels the VAST fetch and pixel post; progressDisposable is handled separately in
     * loadVideo.
     */
    fun disposeSubscriptions() {
        vastDisposable?.dispose()
        vastDisposable = null
        pixelDisposable?.dispose()
        pixelDisposable = null
    }

    /**
     * Reports up to the current position, then drops session_type so the next play starts a new
     * session.
     */
    fun stopTracking() {
        endTime = currentPos.toDouble()
        sendSegmentEvent("stopped")
        segmentObject.remove("session_type")

        if (relatedVideo == null) return

        // Report the watch event
        val watchEvent = JSONObject()
        watchEvent.put("video_id", relatedVideo!!.encodedId)
        watchEvent.put("completed", loopCount > 0)
        watchEvent.put("duration", FireworkUtils.formatDouble(videoDuration * 0.001))
        watchEvent.put("engaged_at", FireworkUtils.getUtcTimestamp())
        watchEvent.put("engaged_at_local", FireworkUtils.getLocalTimestamp())
        // A finished loop reports 100; otherwise it is an integer percentage. Example: 4500 ms of
        // 18000 ms gives 25.
        watchEvent.put("progress", if (videoDuration > 0) if (loopCount > 0) 100L else 100 * currentPos / videoDuration else 0L)
        watchEvent.put("variant", relatedVideo!!.variant ?: "")
        watchEvent.put("context", "publisher")
        watchEvent.put("loop_count", loopCount)
        watchEvent.put("product", "embed.android.sdk")
        watchEvent.put("product_version", FireworkUtils.getVersionName())
        watchEvent.put("os", "Android")
        watchEvent.put("seconds_watched", FireworkUtils.formatDouble(currentPos * 0.001))
        if(relatedVideo!!.videoType == "frameless") watchEvent.put("video_type","frameless")

        if (autoPlay) {
            watchEvent.put("autoplay", true)
            watchEvent.put("app_context_type", "embed_grid")
        } else {
            watchEvent.put("app_context_type", "embed_player")
            watchEvent.put("autoplay", false)
            watchEvent.put("nav", fireworkSDK?.nav ?: "pop")
        }

        // Watch count
        if(!autoPlay && fireworkSDK != null) {
            val videos = fireworkSDK!!.videoWatchedSet
            if(!videos.contains(relatedVideo!!.encodedId)) {
                videos.add(relatedVideo!!.encodedId)
                fireworkSDK!!.onVideoPlayed(fireworkSDK!!.playbackCount + 1)
            }
        }

        fireworkSDK?.reportPlayback(relatedVideo!!.encodedId, watchEvent)
        trackEvent(loopCount, "engagement:watch_video")
    }

    /**
     * Fires mute or unmute based on the volume at the time of the key event; ignored until
     * vastModels is built.
     */
    fun onVolumeKey(event: KeyEvent?) {
        val keyCode = event?.keyCode
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && this::vastModels.isInitialized) {
            val volumeEvent = if (FireworkUtils.getMusicVolume(applicationContext) == 0) VastEvent.mute else VastEvent.unmute
            fireVastEvents(volumeEvent, vastModels, fireworkSDK)
        }
    }

    /**
     * Pause and resume are reported only once the VAST models exist.
     */
    fun onPause() {
        if(this::vastModels.isInitialized) {
            fireVastEvents(VastEvent.pause, vastModels, fireworkSDK)
            trackEvent(0, "video_player:pause")
        }
    }

    fun onResume() {
        if(this::vastModels.isInitialized) {
            fireVastEvents(VastEvent.resume, vastModels, fireworkSDK)
            trackEvent(0, "video_player:resume")
        }
    }

    fun resetLastPlayTime() {
        lastPlayTime = Int.MIN_VALUE
    }

    /**
     * isMute lives here, so it is shared by every tracker instance.
     */
    companion object {
        private var isMute: Boolean = true

        @JvmStatic
        fun fireVastEvents(type: VastEvent, models: ArrayList<VastModel>, fireworkSDK: FireworkSDK?) {
            for (u in models) {
                val eventUrls = u.trackingEvents()
                val tar = eventUrls[type]
                if (tar != null) {
                    for (url in tar) {
                        if (fireworkSDK != null) FireworkSDK.trackVastUrl(url)
                    }
                }
            }
        }
    }
}

/*
 * Shows one video from a list and starts or stops its player to follow a shared now-playing id
 * stream. setVideo inflates the layout once, configures the FireworkExoPlayer's frame and resize
 * mode, sets the source, and builds a fresh VideoPlaybackTracker whose playVideo LiveData gates
 * playback. Attaching subscribes to the view model's now-playing and error streams, and
 * VideoIdObserver then either starts playback through tryStartPlayback or pauses and stops
 * tracking. While the player is set to play, progressRunnable reposts itself to feed positions to
 * the tracker. Detaching disposes the subscriptions, releases the player and drops the tracker,
 * which VideoIdObserver rebuilds on demand.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.Player
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.LayoutRes
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.models.VideoPlaybackViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : LinearLayout(context, attrs) {

    /**
     * The code here calls only onStart and onStop itself; the same listener object is also handed
     * to the tracker.
     */
    interface PlaybackListener{
        fun onStart()
        fun onDurationChanged(duration: Long)
        fun onPlayPosition(position: Long)
        fun onStop()
        fun onComplete()
        fun onRelease()
    }

    /**
     * Mirrors the last value passed to setPlayWhenReady; postProgress reads it to decide whether
     * to reschedule, and PlayerEventForwarder reapplies it after the first frame.
     */
    private var bPlay = false
    private var listener: PlaybackListener? = null
    private var myVideoId : String? = null
    private var mVideo: Video? = null
    private var index = 0 //the index in the list
    private var duration = 0L
    private var currentPosition = 0L
    /**
     * Empty until the now-playing stream emits, and reset on detach, so pauseVideo and playVideo
     * with a real id do nothing in between.
     */
    private var nowPlayingId: String = ""
    /**
     * True while the tracker is tracking; every path that stops tracking checks and clears it
     * first, so stopTracking runs once per on-screen period.
     */
    private var onScreen = false
    private var buffered = false
    private val progressRunnable = Runnable {
        // Each tick hands the playback position to the tracker.
        exoPlayer?.instance?.let {
            eventReportingHelper?.progressEmitter?.onNext(it.currentPosition)
        }
        postProgress()
    }
    private var eventReportingHelper: VideoPlaybackTracker? = null
    private var exoPlayer: FireworkExoPlayer? = null
    private var variant: String? = null
    private var view: View? = null
    /**
     * Cleared by pauseVideo and set again by playVideo and setVideo; when it is false,
     * tryStartPlayback still marks the view on screen but leaves the player paused.
     */
    private var shouldPlay = true
    private lateinit var fireworkSDK: FireworkSDK
    private lateinit var nowPlayingDataModel: VideoPlaybackViewModel
    private var cache: Any? = null
    private var nowPlayingDisposable: Disposable? = null
    private var errorDisposable: Disposable? = null

    /**
     * The tracker sees every key event before normal dispatch, and the result of dispatch is not
     * changed.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        eventReportingHelper?.onVolumeKey(event)
        return super.dispatchKeyEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setBackground(ColorDrawable(Color.BLACK))
        // The !! throws if the SDK has no view model yet, so the view must be attached only after
        // that model exists.
        nowPlayingDataModel = FireworkSDK.nowPlayingDataModel!!
        cache = FireworkSDK.cache
        eventReportingHelper?.resetLastPlayTime()
        // The package's PlaybackErrorConsumer, the fuller of the two of that name.
        errorDisposable = nowPlayingDataModel.errorFlowable.subscribe(com.velsalin.fireworklibrary.views.PlaybackErrorConsumer<Any>(this),
            Functions.ON_ERROR_MISSING)
        // The player is paused before the now-playing subscription, so only a matching id from
        // VideoIdObserver can start it.
        setPlaying(false)
        nowPlayingDisposable = nowPlayingDataModel.nowPlayingFlowable.subscribe(
            VideoIdObserver(this), Functions.ON_ERROR_MISSING)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        nowPlayingId = ""
        nowPlayingDisposable?.dispose()
        errorDisposable?.dispose()
        listener?.onStop()
        setPlaying(false)
        if (onScreen) {
            onScreen = false
            eventReportingHelper?.stopTracking()
        }
        // A video that already finished keeps its completed state instead of being marked stopped.
        if (mVideo?.isCompleted != true){
            mVideo?.markStopped()
        }
        exoPlayer?.let { videoPlayer ->
            videoPlayer.instance?.let {
                // The progress ticks end with the player.
                removeCallbacks(progressRunnable)
            }
            videoPlayer.release()
        }


        // observeForever keeps a strong reference, so the observer is removed before the tracker's
        // subscriptions are disposed and the reference is cleared.
        eventReportingHelper?.playVideo?.removeObserver(playVideoObserver)
        eventReportingHelper?.disposeSubscriptions()
        eventReportingHelper = null
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
        eventReportingHelper?.listener = listener
    }

    /**
     * Acts only once a video is set and only for the now-playing id; clearing shouldPlay keeps a
     * later tracker signal from restarting playback.
     */
    fun pauseVideo(encodedId: String) {
        mVideo ?: return
        if (encodedId == nowPlayingId) {
            shouldPlay = false
            eventReportingHelper?.onPause()
            listener?.onStop()
            setPlaying(false)
            if (onScreen) {
                onScreen = false
                eventReportingHelper?.stopTracking()
            }
        }
    }

    fun playVideo(encodedId: String) {
        mVideo ?: return
        if (nowPlayingId == encodedId) {
            shouldPlay = true
            onScreen = true
            eventReportingHelper?.onResume()
            var rect = Rect()
            getGlobalVisibleRect(rect)
            val visibleWidth = width
            // The player starts only when the left edge of the visible rect lies within the view's
            // width: with a width of 1080, a left of 0 plays, while a left of 1080 or a negative
            // left does not.
            if (rect.left >= 0 && visibleWidth > rect.left) {
                setPlaying(true)
                exoPlayer?.instance?.let {
                    startProgress()
                }
            }
        }
    }
    /**
     * A null value counts as false, and a true value starts playback only in the view bound to the
     * now-playing id.
     */
    private val playVideoObserver = Observer<Boolean> { canPlay ->
        if (canPlay == true) {
            if (myVideoId == nowPlayingId) {
                tryStartPlayback(this)
            }
        }
    }

    /**
     * The view can be rebound to another video: inflation and the player lookup happen on the
     * first call only, while the tracker is replaced on every call.
     */
    fun setVideo(video: Video, index: Int, fireworkSDK: FireworkSDK) {
        this.fireworkSDK = fireworkSDK
        myVideoId = video.encodedId
        mVideo = video
        this.index = index
        shouldPlay = true
        var inflater = LayoutInflater.from(context)
        if (view == null) {
            view = inflater.inflate(LayoutRes.videoview_item, this, true)
            // The player is the PlayerView's parent; the cast throws if that view or parent is
            // missing or of another type.
            exoPlayer = findViewById<PlayerView?>(ViewIds.player_view_texture)?.getParent() as FireworkExoPlayer
        }
        val theVideo =
            mVideo
                ?: throw IllegalStateException("Attempt os initialize VideoPlayer without before setting video. Please use one of the setVideoMethods ")
        val videoPlayerPlayer = exoPlayer
        theVideo.thumbnail?.let { videoPlayerPlayer?.setThumbnail(it.toString()) }
        exoPlayer?.setFrameless(theVideo.variant == "frameless" && !theVideo.isFullScreen)
        exoPlayer?.setFullScreen(theVideo.isFullScreen)
        exoPlayer?.setFramelessFullScreen(theVideo.isFullScreen && theVideo.variant == "frameless")
        // Layout mode 0 picks between two values only, while any other mode picks by shape: a
        // 720x1280 video gets 2, a 1280x720 one gets 1 and a square one falls to the else branch.
        if (FireworkSDK.layoutMode == 0) {
            (findViewByIdCached(ViewIds.player_view_texture) as PlayerView).let {
                when {
                    theVideo.isFullScreen -> it.resizeMode = (INVISIBLE)
                    theVideo.variant == "frameless" -> it.resizeMode = (VISIBLE)
                    theVideo.height > theVideo.width -> it.resizeMode = (INVISIBLE)
                    else -> it.resizeMode = (VISIBLE)
                }
            }
        } else {
            (findViewByIdCached(ViewIds.player_view_texture) as PlayerView).let {
                when {
                    theVideo.isFullScreen -> it.resizeMode = (INVISIBLE)
                    theVideo.variant == "frameless" -> {
                        // Frameless videos also get applyFramelessLayout, but only outside layout
                        // mode 0 and only when not full screen.
                        theVideo.applyFramelessLayout()
                        it.resizeMode = (1)
                    }
                    theVideo.height > theVideo.width -> it.resizeMode = (2)
                    theVideo.width > theVideo.height -> it.resizeMode = (1)
                    else -> it.resizeMode = (VISIBLE)
                }
            }
        }
        exoPlayer
            ?: throw IllegalStateException("Attempt os initialize VideoPlayer without before setting video. Please use one of the setVideoMethods ")
        exoPlayer?.setSource(
            theVideo.playbackSource
        )

        eventReportingHelper?.playVideo?.removeObserver(playVideoObserver)
        eventReportingHelper?.disposeSubscriptions()
        eventReportingHelper = VideoPlaybackTracker(context.applicationContext).apply {
            this.fireworkSDK = this@VideoView.fireworkSDK
            this.listener = this@VideoView.listener
        }
        if (eventReportingHelper?.playVideo?.hasObservers() == false) {
            eventReportingHelper?.playVideo?.observeForever(playVideoObserver)
        }
        eventReportingHelper?.loadVideo(index, video)
        // When the rebound video is already the now-playing one, the SDK is told its new index and
        // video.
        if (video.encodedId == nowPlayingId) {
            fireworkSDK.updatePlayback(index, video)
        }
    }
    /**
     * Filled on first lookup and never cleared, which matches the layout being inflated only once;
     * an id that resolves to null is looked up again on each call.
     */
    private var _findViewByIdCache: HashMap<Int, View?>? = null
    fun findViewByIdCached(id: Int): View? {
        val cache: HashMap<Int, View?> = _findViewByIdCache ?: kotlin.run {
            _findViewByIdCache = HashMap<Int, View?>()
            _findViewByIdCache!!
        }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    private fun setPlaying(play: Boolean) {
        bPlay = play
        exoPlayer?.setPlayWhenReady(play)
    }

    fun getEventReportingHelperInstance(): VideoPlaybackTracker? {
        return eventReportingHelper
    }


    /**
     * Null ids are ignored and leave nowPlayingId unchanged.
     */
    private class VideoIdObserver(val videoView: VideoView) : Consumer<String?> {
        override fun accept(videoId: String?) {
            videoId ?: return
            videoView.nowPlayingId = videoId
            // The now-playing video plays (once its VAST checks are in); any other one stops.
            if (videoId == videoView.myVideoId) {
                // After detach the tracker is null, so it is rebuilt here, but only if a video has
                // been bound.
                if (videoView.eventReportingHelper == null) {
                    videoView.mVideo?.let { setupEventReporting(videoView, it) }
                }
                // If the tracker has not yet allowed playback, playVideoObserver starts it later
                // when playVideo turns true.
                if (videoView.eventReportingHelper?.playVideo?.value == true) {
                    tryStartPlayback(videoView)
                }
            } else {
                videoView.setPlaying(false)
                markOffScreen(videoView)
            }
        }
    }

    /**
     * Any error value makes the listener report a stop, whatever id it carries.
     */
    private class PlaybackErrorConsumer(val videoView: VideoView) : Consumer<String?> {
        override fun accept(videoId: String?) {
            videoView.listener?.onStop()
        }
    }

    /**
     * Reposts every 16 ms while bPlay is true; after setPlaying(false) the next tick does not
     * reschedule, and with no handler (view not attached) nothing is posted.
     */
    private fun postProgress() {
        if (bPlay) {
            handler?.postDelayed(progressRunnable, 16L)
        }
    }

    /** Starts the progress ticks (once, however often it is called). */
    private fun startProgress() {
        removeCallbacks(progressRunnable)
        post(progressRunnable)
    }

    /**
     * Once the first frame is drawn, the player is set to the view's current play state, even if
     * that changed while the video was loading.
     */
    class PlayerEventForwarder(val videoView: VideoView) : Player.Listener {
        override fun onRenderedFirstFrame() {
            val playerView = videoView.exoPlayer
            playerView?.instance?.let {
                videoView.exoPlayer?.setPlayWhenReady(videoView.bPlay)
            }
        }
    }

    companion object {
        /**
         * onStart fires before the visibility check, so the listener hears it even when the view
         * is off screen; the visibility rule is the same as in playVideo.
         */
        private fun tryStartPlayback(videoView: VideoView) {
            videoView.buffered = false
            videoView.listener?.onStart()
            val rect = Rect()
            videoView.getGlobalVisibleRect(rect)
            val visibleWidth = videoView.width
            if (rect.left >= 0 && visibleWidth > rect.left) {
                if(videoView.shouldPlay){
                    videoView.setPlaying(true)
                    videoView.exoPlayer?.instance?.let {
                        videoView.startProgress()
                    }
                    // A new forwarder is registered on each start that passes the checks.
                    videoView.exoPlayer?.addVideoListener(PlayerEventForwarder(videoView))
                }
                videoView.onScreen = true

                // Being focusable in touch mode lets the view take focus, so key events can reach
                // dispatchKeyEvent.
                videoView.isFocusableInTouchMode = true
            }
        }

        /** What the Java PlaybackErrorConsumer reads of a view. */
        @JvmStatic
        fun getVideo(videoView: VideoView): Video? = videoView.mVideo

        @JvmStatic
        fun getPlayer(videoView: VideoView): FireworkExoPlayer? = videoView.exoPlayer

        @JvmStatic
        fun getVideoId(videoView: VideoView): String? = videoView.myVideoId

        /**
         * fireworkSDK is lateinit, so this throws until setVideo has run.
         */
        @JvmStatic
        fun getEventLogger(videoView: VideoView): FireworkSDK = videoView.fireworkSDK

        /** Tells the view's listener that playback stopped. */
        @JvmStatic
        fun notifyStopped(videoView: VideoView) {
            videoView.listener?.onStop()
        }

        private fun markOffScreen(videoView: VideoView){
            if(videoView.onScreen){
                videoView.onScreen = false
                videoView.eventReportingHelper?.stopTracking()
            }
        }
        /**
         * mVideo being set means setVideo has run, so fireworkSDK is initialized here; unlike
         * setVideo, the listener is given to the tracker only after loadVideo.
         */
        private fun setupEventReporting(videoView: VideoView, video: Video){
            videoView.eventReportingHelper = VideoPlaybackTracker(videoView.context.applicationContext).apply {
                fireworkSDK = videoView.fireworkSDK
            }
            videoView.eventReportingHelper?.playVideo?.observeForever(videoView.playVideoObserver)
            videoView.eventReportingHelper?.loadVideo(videoView.index, video)

            videoView.eventReportingHelper?.listener = videoView.listener
        }
    }
}

/*
 * Shows one video page: it inflates a data-bound layout, hands the video to the player view, and
 * plays or pauses it as the fragment starts and stops. Player callbacks drive a progress ring when
 * isAutoPlayOnComplete is set, and completion or release posts follow-up tasks to a handler. A
 * one-shot layout listener measures the call-to-action area and sets initialMargin, which the
 * slide and cross-fade animators from getOrCreateAnimatorSet depend on. setVideo must come before
 * onCreateView. Banner ads load through loadBannerAd, and BannerAdListener swaps the info area for
 * the ad and back.
 */
package com.velsalin.fireworklibrary.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velsalin.fireworklibrary.DimenRes
import com.velsalin.fireworklibrary.FireworkSDK
import com.velsalin.fireworklibrary.LayoutRes
import com.velsalin.fireworklibrary.Video
import com.velsalin.fireworklibrary.ViewIds
import com.velsalin.fireworklibrary.databinding.VideoItemBinding

class PlaybackFragment : Fragment() {

    val enableShare = ObservableBoolean(true)
    internal var video: Video? = null
    private var index = 0
    internal var animatorSet: AnimatorSet? = null
    private val handler = Handler()
    lateinit var binding: VideoItemBinding
    private var playerView: VideoView? = null
    private var playbackDisposable: io.reactivex.disposables.Disposable? = null
    internal var fireworkSDK: FireworkSDK? = null
    private var cta: TextView? = null
    internal var animatedContainer: LinearLayout? = null
    private var light: View? = null
    private var colorful: View? = null
    private var alphaAnimator: ValueAnimator? = null
    private var ctaOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var viewTreeObserver: ViewTreeObserver? = null
    private var animatedHeight: Int = 0
    private var initialMargin: Int = 0
    private var animatedHeightAnimator: ValueAnimator? = null
    private var videoDuration = 0
    var rootView: View? = null
        private set
    var isAutoPlayOnComplete = false
    internal var bannerContainer: ViewGroup? = null
    private var adAnimator: ValueAnimator? = null
    private var animatedContainerAnimator: ValueAnimator? = null
    private var bannerAnimatorSet: AnimatorSet? = null
    internal var adView: AdView? = null
    private val testId: Int by lazy {
        View.generateViewId()
    }
    /**
     * Read lazily, so it needs a context at first access; without one it falls back to 250 ms, and
     * that value is then cached.
     */
    val longDuration: Long by lazy {
        context?.resources?.getInteger(android.R.integer.config_longAnimTime)?.toLong() ?: 250L
    }
    private var progressBar: ProgressBar? = null

    private var ctaImpressionEventReported = false
    private var adUnitId: String? = null;

    private val adListenerListener: BannerAdListener = BannerAdListener()

    /**
     * Cross-fades the two CTA layers against each other, for example 0.95 gives colorful 0.95 and
     * light 0.05. The first frame above 0.9 sends the display report; the flag is only ever set,
     * so that happens at most once per fragment.
     */
    private val alphaAnimatorUpdater = ValueAnimator.AnimatorUpdateListener { animation ->
        animation?.let {
            val alpha = it.animatedValue as Float
            colorful?.alpha = alpha
            light?.alpha = 1 - alpha
            if (alpha > 0.9 && !ctaImpressionEventReported) {
                markCtaImpressionReported()
                fireworkSDK?.reportVideoDisplayed(video?.id)
            }
        }
    }

    /**
     * Posted rather than run inline, so the task runs after the player callback has returned, on
     * the thread whose looper the handler took.
     */
    private fun onPlaybackEnded() {
        handler.post(AnimationCleanupTask(this))
    }

    private fun onPlaybackPaused() {
        handler.post(VideoInfoUpdater(this))
    }

    /**
     * Resets the animated container view to its initial position
     */
    internal fun resetAnimatedContainer() {
        (animatedContainer?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = initialMargin
        animatedContainer?.requestLayout()
        colorful?.alpha = 0f
        light?.alpha = 1f
    }

    private fun setProgressMax(max: Int) {
        progressBar?.max = max
    }

    /**
     * Modify the progress ring based on the value
     *
     * @param progress
     */
    private fun updateProgress(progress: Int) {
        progressBar?.progress = progress

    }

    /**
     * Raises the container by the animated value. For example, with initialMargin 1720 and
     * animatedHeight 200, the last frame sets topMargin to 1520.
     */
    private val aAnimatorUpdater = ValueAnimator.AnimatorUpdateListener { animation ->
        animation?.let {
            val height = it.animatedValue as Int
            animatedContainer?.let { container ->
                (container.layoutParams as ViewGroup.MarginLayoutParams).topMargin = initialMargin - height
                container.requestLayout()
            }
        }
    }

    /**
     * Built once and reused until clearAnimatorSet. Both animators run independently inside the
     * set, and the set's medium duration applies to each, so the slide begins after 3.5 s and the
     * fade after 7 s. animatedHeight is read here, so calling this before the layout listener has
     * measured it gives a slide from 0 to 0.
     */
    internal fun getOrCreateAnimatorSet(): AnimatorSet? {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val longDuration2 = (resources.getInteger(android.R.integer.config_mediumAnimTime)).toLong()
            animatorSet!!.duration = longDuration2
            alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
            alphaAnimator!!.startDelay = 7000
            alphaAnimator!!.addUpdateListener(alphaAnimatorUpdater)

            animatedHeightAnimator = ValueAnimator.ofInt(0, animatedHeight)
            animatedHeightAnimator!!.startDelay = 3500
            animatedHeightAnimator!!.addUpdateListener(aAnimatorUpdater)

            animatorSet!!.play(animatedHeightAnimator)
            animatorSet!!.play(alphaAnimator)
        }
        return animatorSet
    }


    /**
     * Does nothing unless a context exists and setVideo supplied an ad unit id. The new view is
     * only stored here; it reaches the screen when onAdLoaded adds it to bannerContainer.
     */
    internal fun loadBannerAd() {
        context?.also { ctx ->
            adUnitId?.also { adId ->
                val adView = AdView(ctx.applicationContext)
                adView.setAdSize(AdSize.BANNER)
                adView.setAdUnitId(adId)

                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                adView.adListener = adListenerListener
                this.adView = adView
            }
        }

    }

    /**
     * Only drops the reference and does not cancel it, so the next getOrCreateAnimatorSet builds
     * fresh animators using the current animatedHeight.
     */
    internal fun clearAnimatorSet() {
        animatorSet = null
    }

    private fun markCtaImpressionReported() {
        ctaImpressionEventReported = true
    }

    /**
     * Close button click listener
     * @param v
     */
    fun onDismissClick(v: View) {
        // Dispatch back event
        activity!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The up event completes the back key press begun by the down event, so the activity
        // handles it as an ordinary back press.
        activity!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // track event for close button click
        fireworkSDK?.let {
            // Missing video fields are sent as empty strings, so the event keeps all four keys.
            val dismissEvent = hashMapOf(
                "event_type" to "video_player:dismiss",
                "_video_id" to (video?.id ?: ""),
                "variant" to (video?.variant ?: ""),
                "dismiss_action" to "click_x"
            )
            it.trackEvent(dismissEvent)
        }
    }

    /**
     * On Link click
     * @param v
     */
    fun onVideoTap(v: View) {
        // Ignored until a video has been set; the SDK decides what the tap opens.
        video?.let { fireworkSDK?.onActionClicked(v, it) }
    }

    /**
     * Must run before onCreateView, which binds video and index and passes fireworkSDK to the
     * player. It also stores the ad unit id that loadBannerAd requires.
     */
    fun setVideo(video: Video, index: Int, fireworkSDK: FireworkSDK) {
        this.index = index
        this.video = video
        this.fireworkSDK = fireworkSDK
        // The banner of the feed's ad unit (admob_banner of the server's ad units).
        adUnitId = fireworkSDK.bannerAdUnit
    }

    /**
     * The share event is tracked as soon as the chooser is launched, whether or not a target is
     * picked.
     */
    fun shareVideo(v: View, shareUrl: String) {
        val i = Intent(Intent.ACTION_SEND)
        i.type = "text/plain"
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        i.putExtra(Intent.EXTRA_SUBJECT, "Watch this video by Clipwave")
        i.putExtra(Intent.EXTRA_TEXT, shareUrl)
        startActivity(Intent.createChooser(i, "Share video link!"))

        fireworkSDK?.let {
            val shareEvent = hashMapOf(
                "event_type" to "engagement:click_share_video",
                "context" to "embed",
                "_publisher_client_id" to FireworkSDK.publisherClientId,
                "placement" to "unknown",
                "_video_id" to (video?.id ?: ""),
                "variant" to (video?.variant ?: "")
            )
            it.trackEvent(shareEvent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // eventHandler lets the layout call this fragment's click methods. executePendingBindings
        // applies the bound values at once, before the views are looked up.
        binding = DataBindingUtil.inflate(inflater, LayoutRes.playback_item, container, false)
        binding.video = video
        binding.pos = index
        binding.eventHandler = this
        binding.executePendingBindings()
        rootView = binding.root
        rootView?.let {
            playerView = it.findViewById(ViewIds.player_view)
            cta = it.findViewById(ViewIds.cta)
            animatedContainer = it.findViewById(ViewIds.animated_container)
            colorful = it.findViewById(ViewIds.colorful)
            light = it.findViewById(ViewIds.light)
            progressBar = it.findViewById(ViewIds.progress_bar)
            bannerContainer = it.findViewById(ViewIds.ad_parent_layout)

        }

        video?.let {
            // The player gets the same video and position as the binding; this runs only when a
            // video is set.
            playerView?.setVideo(it, index, fireworkSDK!!)
        }

        return rootView
    }

    /**
     * Unhooks everything that points back at this view, including the layout listener, the
     * binding's handler, the running animations, the player listener and the banner view, so a
     * later onCreateView starts clean.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cta?.viewTreeObserver?.removeOnGlobalLayoutListener(ctaOnGlobalLayoutListener)
        binding.eventHandler = null
        animatorSet?.cancel()
        animatedHeightAnimator?.addUpdateListener(null)
        alphaAnimator?.addUpdateListener(null)
        playerView?.setListener(null)
        bannerContainer?.removeAllViews()
        rootView = null
    }

    /**
     * Playback follows the started state: play on start and pause on stop, both keyed by the video
     * id.
     */
    override fun onStart() {
        super.onStart()
        video?.let {
            playerView?.playVideo(it.id)
        }
    }

    override fun onStop() {
        super.onStop();
        video?.let {
            playerView?.pauseVideo(it.id)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here because onCreateView has just found playerView.
        playerView?.setListener(object : VideoView.PlaybackListener {
            override fun onStart() {
            }

            // The playback position drives the progress ring.
            override fun onPlayPosition(playPosition: Long) {
                // Position and duration share units, so with a max of 15000 a position of 7500
                // fills half the ring.
                if (isAutoPlayOnComplete) {
                    updateProgress(playPosition.toInt())
                }
            }

            // The duration is stored and becomes the ring's maximum.
            override fun onDurationChanged(duration: Long) {
                // The duration is stored even when the ring is unused.
                videoDuration = duration.toInt()
                if (isAutoPlayOnComplete) {
                    setProgressMax(videoDuration)
                }
            }

            // Completion and release both hand off to the handler-posted tasks above.
            override fun onComplete() {
                onPlaybackPaused()
            }

            override fun onRelease() {
                onPlaybackEnded()
            }

            override fun onStop() {
                // Only the page on screen moves the player on: pages taken down off screen stop too.
                if (userVisibleHint) FireworkSDK.nowPlayingDataModel?.emitPlaybackCompleted()
            }


        })

        // Heights are known only after layout, hence the global layout listener. animatedHeight is
        // the CTA button size plus 16-padding, in pixels.
        rootView?.let { rv ->
            this@PlaybackFragment.viewTreeObserver = cta?.viewTreeObserver
            cta?.let {
                ctaOnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    // The CTA's tag carries the lowercase action type, if the video has one.
                    video?.let { vid ->
                        vid.actionType?.also { action ->
                            it.tag = action.toLowerCase()
                        }
                    }

                    animatedHeight = (resources.getDimension(DimenRes.cta_button_size) +
                            resources.getDimension(DimenRes.padding_16)).toInt()

                    // initialMargin = root height − (container height − animatedHeight), which
                    // leaves the container's bottom animatedHeight pixels below the root. For
                    // example, a root of 1920, a container of 400 and an animatedHeight of 200
                    // give 1720, so 200 px are hidden until the slide lifts them.
                    animatedContainer?.run {
                        initialMargin =
                            rv.height - (this.height - animatedHeight)
                        // Removed only inside this block, so while animatedContainer is null the
                        // listener keeps firing on every layout.
                        it.viewTreeObserver.removeOnGlobalLayoutListener(ctaOnGlobalLayoutListener)

                        this@PlaybackFragment.animatedContainer?.visibility = View.VISIBLE
                        resetAnimatedContainer()
                    }

                }
                // Attached through the observer captured above; the removal uses the CTA's current
                // observer.
                viewTreeObserver?.addOnGlobalLayoutListener(ctaOnGlobalLayoutListener)
            }

        }

    }


    /**
     * One instance per fragment, passed to every banner view this fragment loads.
     */
    inner class BannerAdListener : AdListener() {
        internal val playbackFragment: PlaybackFragment
            get() = this@PlaybackFragment

        // unique id given to each admob banner view during creation.
        internal val adId : Long by lazy {
            // Lazy, so this is the clock reading at first use, the first impression or click
            // event, and it stays the same for all of this listener's later events.
            System.currentTimeMillis()
        }

        /**
         * The ad is added fully transparent. The info area and share icon fade out first, then the
         * ad fades in; tapping the root reverses that order.
         */
        override fun onAdLoaded() {
            bannerContainer?.removeAllViews()
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT
            )
            adView?.alpha = 0f
            bannerContainer!!.visibility = View.VISIBLE
            bannerContainer?.addView(adView, layoutParams)
            animatedContainerAnimator?.cancel()
            animatedContainerAnimator =
                ValueAnimator.ofFloat(animatedContainer?.alpha ?: 1f, 0f).apply {
                    this.duration = longDuration
                    this.addUpdateListener { animation ->
                        val alpha = animation.animatedValue as Float
                        animatedContainer?.alpha = alpha
                        this@PlaybackFragment.view?.findViewById<ImageView>(ViewIds.share)
                            ?.let { shareView ->
                                shareView.alpha = alpha
                            }
                    }
                }

            adAnimator?.cancel()
            adAnimator =
                ValueAnimator.ofFloat(adView?.alpha ?: 0f, 1f).apply {
                    this.duration = longDuration
                    this.addUpdateListener { animation ->
                        val alpha = animation.animatedValue as Float
                        adView?.alpha = alpha
                    }
                }

            bannerAnimatorSet = AnimatorSet()
            bannerAnimatorSet?.playSequentially(animatedContainerAnimator, adAnimator)
            bannerAnimatorSet?.start()
            val impression = hashMapOf(
                "event_type" to "ad:admob_banner_displayed",
                "_video_id" to (video?.id ?: "unknown"),
                "loop" to "${fireworkSDK?.bannerAdLoop}",
                "banner_ad_id" to "$adId"
            )
            fireworkSDK?.trackEvent(impression)
            // Each load replaces the root's click listener, and the tap starts the ad fading out
            // before the info area fades back in.
            rootView?.setOnClickListener{
                animatedContainerAnimator?.cancel()
                animatedContainerAnimator = ValueAnimator.ofFloat(animatedContainer?.alpha ?: 0f, 1f).apply {
                    this.duration = longDuration
                    this.addUpdateListener(AlphaUpdateListener(this@BannerAdListener))
                }
                adAnimator?.cancel()
                adAnimator = ValueAnimator.ofFloat(adView?.alpha ?: 1f, 0f).apply {
                    this.duration = longDuration
                    this.addUpdateListener(BannerClosedListener(this@BannerAdListener))
                }
                bannerAnimatorSet = AnimatorSet()
                bannerAnimatorSet?.playSequentially(adAnimator, animatedContainerAnimator)
                bannerAnimatorSet?.start()
            }
        }

        override fun onAdClicked() {
        }

        /**
         * The click event is reported on open, because onAdClicked does nothing.
         */
        override fun onAdOpened() {
            val clickEvent = hashMapOf(
                "event_type" to "ad:admob_banner_clicked",
                "_video_id" to (video?.id ?: "unknown"),
                "loop" to "${fireworkSDK?.bannerAdLoop}",
                "banner_ad_id" to "$adId"
            )
            fireworkSDK?.trackEvent(clickEvent)
        }

        override fun onAdClosed() {
        }
    }

}

/*
 * Fades the playback fragment's banner ad view with the animator. When alpha reaches zero, it
 * clears the banner container and reports a banner-closed tracking event.
 */
package com.velsalin.fireworklibrary.views

import android.animation.ValueAnimator

internal class BannerClosedListener(
    private val bannerAdListener: PlaybackFragment.BannerAdListener
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        bannerAdListener.playbackFragment.adView?.apply {
            setAlpha(alpha)
        }
        // This is an exact comparison, so cleanup and the event run only on a frame whose value is
        // exactly 0f.
        if (alpha == 0f) {
            bannerAdListener.playbackFragment.bannerContainer?.removeAllViews()
            val event: HashMap<String, String> =
                hashMapOf("event_type" to "ad:admob_banner_closed")
            // A missing video gives the id unknown; a null SDK makes the loop field the text null.
            val videoId = bannerAdListener.playbackFragment.video?.id ?: "unknown"
            event["_video_id"] = videoId
            event["loop"] = "${bannerAdListener.playbackFragment.fireworkSDK?.bannerAdLoop}"
            event["banner_ad_id"] = "${bannerAdListener.adId}"
            bannerAdListener.playbackFragment.fireworkSDK?.apply {
                trackEvent(event)
            }
        }
    }
}

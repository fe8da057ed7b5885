/*
 * Mirrors each frame's animated alpha onto the playback fragment's animated container and share
 * icon, so both fade in step.
 */
package com.velsalin.fireworklibrary.views

import android.animation.ValueAnimator
import android.widget.ImageView
import com.velsalin.fireworklibrary.ViewIds

internal class AlphaUpdateListener(
    private val bannerAdListener: PlaybackFragment.BannerAdListener
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Assumes the animator produces Float values; any other type throws here.
        val alpha = animation.animatedValue as Float
        bannerAdListener.playbackFragment.animatedContainer?.alpha = alpha
        val share =
            bannerAdListener.playbackFragment.view?.findViewById<ImageView>(ViewIds.share)

        share?.alpha = alpha
    }
}

package com.velsalin.fireworklibrary.views

/**
 * Runs when the player is released: stops the CTA animation and puts the CTA back in its start
 * position, so the next play shows it again.
 */
internal class AnimationCleanupTask(private val fragment: PlaybackFragment) : Runnable {
    override fun run() {
        fragment.animatorSet?.cancel()
        fragment.resetAnimatedContainer()
        fragment.clearAnimatorSet()
    }
}

/**
 * Runs at the first progress of a play: starts the CTA animation (it slides up after 3.5 s and
 * turns colourful at 7 s) and loads the banner of the feed's ad unit.
 */
internal class VideoInfoUpdater(private val fragment: PlaybackFragment) : Runnable {
    override fun run() {
        fragment.getOrCreateAnimatorSet()?.let {
            if (!it.isStarted) {
                it.start()
            }
        }
        fragment.loadBannerAd()
    }
}

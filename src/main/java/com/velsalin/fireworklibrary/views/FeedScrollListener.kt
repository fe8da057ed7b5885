/*
 * Drives the host video feed from RecyclerView scroll callbacks. It decides when to post a delayed
 * request for more items, reports scroll events on drag and on idle, and arms or cancels the
 * delayed thumbnail-impression report. It reads and changes the host's own state directly.
 */
package com.velsalin.fireworklibrary.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FeedScrollListener(val host: VideoFeedView): RecyclerView.OnScrollListener() {
    /**
     * This is read once at construction, so the host's recycler view must already have a
     * LinearLayoutManager, or the cast throws.
     */
    private val layoutManager = host.recyclerView?.layoutManager as LinearLayoutManager
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Catch the last visible video position and determine if there is a need to
        // request more
        val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
        host.apply {
            val shouldReq = shouldRequestMore(
                lastVisibleItem, adapter
            )
            if (shouldReq) {
                lastRequestIndex = lastVisibleItem
                if (activity?.isFinishing == false) {
                    // The refresh runs one second later, and only while the activity is not
                    // finishing; a null activity also skips it, because null == false is false.
                    handler.postDelayed(FeedRefreshRunnable(this@FeedScrollListener), 1000L)
                }
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (autoPlayOnFeed) { updateAutoPlay(recyclerView)}
                reportScrollEvent(layoutManager, false)
                reportThumbnailImpressionEvent = true

                if (activity?.isFinishing == false) {
                    handler.postDelayed(
                        thumbnailRunnable,
                        1000L
                    )
                }
            } else {
                handler.removeCallbacksAndMessages(thumbnailRunnable)
                reportThumbnailImpressionEvent = false
            }
        }

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            host.reportScrollEvent(layoutManager, true)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        host.apply {
            scrolled = true
            // While firstTime holds, every scroll tick re-evaluates autoplay, not only the move to
            // idle.
            if (autoPlayOnFeed && firstTime) {
                updateAutoPlay(recyclerView)
            }
        }
    }
}

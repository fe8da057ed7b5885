/*
 * Starts the feed's autoplay once the recycler's vertical midpoint lies within the window's decor
 * height and the adapter has videos. Otherwise, while the host is still waiting for visibility, it
 * reposts the host's visibility check every 500 ms. LayoutWaitListener schedules the first run.
 */
package com.velsalin.fireworklibrary.views;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.Window;

final class VisibilityCheckRunnable implements Runnable {
    final VideoFeedView host;

    VisibilityCheckRunnable(VideoFeedView host) {
        this.host = host;
    }

    @Override
    public final void run() {
        int[] visibleLocation = new int[2];
        View recycler = VideoFeedView.getRecyclerView(this.host);
        // A missing recycler ends the polling, since nothing is reposted.
        if (recycler != null) {
            recycler.getLocationOnScreen(visibleLocation);
            int viewTop = visibleLocation[1];
            // Screen y of the recycler's midpoint: a top of 1200 plus half of a height of 800
            // gives 1600.
            int viewMiddle = viewTop + recycler.getHeight()/2;
            // Without an activity, window or decor view, the limit becomes Integer.MAX_VALUE, so
            // only the video count decides.
            int maxHeightAllowed = 0;
            Activity activity = VideoFeedView.getHostActivity(this.host);
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        maxHeightAllowed = decor.getHeight();
                    } else {
                        maxHeightAllowed = Integer.MAX_VALUE;
                    }
                } else {
                    maxHeightAllowed = Integer.MAX_VALUE;
                }
            } else {
                maxHeightAllowed = Integer.MAX_VALUE;
            }

            // Start once the middle of the feed is on screen; otherwise check again later.
            if (viewMiddle <= maxHeightAllowed && this.host.getAdapter().getVideos().size() > 0) {
                VideoFeedView.startAutoplay(this.host);
            } else if (VideoFeedView.isWaitingForVisibility(this.host)) {
                Handler handler = this.host.getHandler();
                Runnable runnable = VideoFeedView.getVisibilityCheck(this.host);
                handler.postDelayed(runnable, 500);
            }
        }
    }
}

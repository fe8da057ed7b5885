/*
 * One-shot global layout listener. On the first layout pass it unregisters itself from the
 * recycler's view tree, and if the recycler still exists it schedules the host's visibility check
 * to run one second later.
 */
package com.velsalin.fireworklibrary.views;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutWaitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VideoFeedView host;

    LayoutWaitListener(VideoFeedView host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        View recycler = VideoFeedView.getRecyclerView(this.host);
        if (recycler != null) {
            ViewTreeObserver it = recycler.getViewTreeObserver();
            if (it != null) {
                it.removeOnGlobalLayoutListener(this);
            }
        }
        if (VideoFeedView.getRecyclerView(this.host) != null) {
            this.host.getHandler().postDelayed(VideoFeedView.getVisibilityCheck(this.host), 1000L);
        }
    }
}

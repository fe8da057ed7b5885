/*
 * A Runnable that, when run, asks the feed SDK of the listener's host view to refresh the feed.
 */
package com.velsalin.fireworklibrary.views;

final class FeedRefreshRunnable implements Runnable {
    FeedRefreshRunnable(FeedScrollListener listener) {
        this.listener = listener;
    }

    final FeedScrollListener listener;

    @Override
    public final void run() {
        VideoFeedView.getFeedSdk(this.listener.getHost()).refreshFeed();
    }
}

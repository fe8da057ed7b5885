/*
 * Reacts to each VideosState sent to the feed view by toggling the loading view. When videos
 * arrive during a refresh, they replace the adapter's list; otherwise they are appended, and the
 * adapter's full list is pushed back to the feed SDK. A pending scroll position, left unset as
 * Integer.MIN_VALUE, is applied after the list changes and then cleared, so it is used once.
 */
package com.velsalin.fireworklibrary.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velsalin.fireworklibrary.VideosState;

final class FeedStateObserver<T> implements androidx.lifecycle.Observer<VideosState> {
    final VideoFeedView holder;

    FeedStateObserver(VideoFeedView holder) {
        this.holder = holder;
    }

    @Override
    public final void onChanged(VideosState t) {
        if (t == null) return;
        VideosState videosState = t;
        // Idle shows the loading view, while Loading and Videos hide it.
        if (videosState instanceof VideosState.Idle) {
            View container = VideoFeedView.getLoadingView(this.holder);
            if (container != null) container.setVisibility(View.VISIBLE);


        } else if (videosState instanceof VideosState.Loading) {
            View container = VideoFeedView.getLoadingView(this.holder);
            if (container != null) container.setVisibility(View.GONE);

        } else if (videosState instanceof VideosState.Videos) {
            View container = VideoFeedView.getLoadingView(this.holder);
            if (container != null) container.setVisibility(View.GONE);

            if (VideoFeedView.isRefreshing(this.holder)) {
                // An empty result during a refresh keeps the old list on screen, but the refresh
                // is still finished below.
                if (!((VideosState.Videos) videosState).getVideos().isEmpty()) {
                    this.holder.getAdapter().setVideos(((VideosState.Videos) videosState).getVideos());
                    this.holder.getAdapter().notifyDataSetChanged();
                }
                VideoFeedView.finishRefresh(this.holder);

            } else {
                this.holder.getAdapter().appendVideos(((VideosState.Videos) videosState).getVideos());
                VideoFeedView.getFeedSdk(this.holder).updateVideos(this.holder.getAdapter().getVideos());
            }
            // The scroll runs after the adapter update so the target position already exists in
            // the list, and the position is cleared whether or not a layout manager was found.
            int pos = VideoFeedView.getPendingScrollPosition(this.holder);
            if (pos != Integer.MIN_VALUE) {
                RecyclerView recycler = VideoFeedView.getRecyclerView(this.holder);
                RecyclerView.LayoutManager layoutManager = recycler != null ? recycler.getLayoutManager() : null;
                if (layoutManager != null) layoutManager.scrollToPosition(pos);
                VideoFeedView.clearPendingScrollPosition(this.holder);
            }
        }
    }
}

/*
 * Appends every video id of a feed response to the feed manager's comma-separated id buffer and id
 * set, without checking for repeats, then publishes the feed as Loaded through the manager's
 * LiveData. Only the buffer's final trailing comma is removed. On failure it shows Loading, or
 * briefly swaps a showing Loaded state for Loading, as the other feed callbacks do.
 */
package com.velsalin.fireworklibrary.api;

import android.os.Handler;

import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.VideoFeed;
import com.velsalin.fireworklibrary.VideoFeedState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a feed request that appends the received video ids to the feed manager.
 *
 * @param feedManager manager to update feed state
 */
public final class VideoIdsCallback implements Callback<VideoFeed> {

    final FeedManager feedManager;

    VideoIdsCallback(FeedManager feedManager) {
        this.feedManager = feedManager;
    }

    @Override
    public void onFailure(Call<VideoFeed> call, Throwable t) {
        // A Loaded result is swapped for Loading and restored 5 ms later on a Handler bound to the
        // calling thread's Looper. Any other state is replaced by Loading.
        if (feedManager.getFeedLiveData().getValue() instanceof VideoFeedState.Loaded) {
            final VideoFeedState savedResult = feedManager.getFeedLiveData().getValue();
            VideoFeedState.Loading loading = VideoFeedState.Loading.INSTANCE;
            feedManager.getFeedLiveData().setValue(loading);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    feedManager.getFeedLiveData().setValue(savedResult);
                }
            }, 5);
            return;
        }
        feedManager.getFeedLiveData().setValue(VideoFeedState.Loading.INSTANCE);
    }

    @Override
    public void onResponse(Call<VideoFeed> call, Response<VideoFeed> response) {
        VideoFeed feed = response.body();
        // A null body leaves the buffer, the set and the state as they were.
        if (feed != null) {
            // Each id is followed by a comma and added to the set. The set ignores duplicates but
            // the buffer does not. Example from an empty buffer: feed [x, y] gives "x,y," which is
            // trimmed to "x,y".
            for (Video video : feed.getVideos()) {
                feedManager.getIds().append(video.getId());
                feedManager.getIds().append(",");
                feedManager.getVideoSet().add(video.getId());
            }

            boolean hasIds = false;
            if (feedManager.getIds().length() > 0) {
                hasIds = true;
            }

            if (hasIds) {
                // drop the trailing separator
                String ids = feedManager.getIds().toString();
                char[] chars = ids.toCharArray();
                if (chars[feedManager.getIds().length() - 1] == ',') {
                    StringBuilder idsBuilder = feedManager.getIds();
                    idsBuilder.setLength(idsBuilder.length() - 1);
                }
            }

            feedManager.getFeedLiveData().setValue(new VideoFeedState.Loaded(feed));
        }
    }

}

/*
 * Appends to the feed manager's comma-separated id buffer only those video ids of a feed response
 * not already in its id set, adds them to that set, and publishes the whole feed as Loaded. The
 * buffer and set belong to FeedManager, so ids from earlier pages stay excluded. On failure it
 * shows Loading, or briefly swaps a Loaded state for Loading.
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
 * Callback for a feed request that appends only the video ids not seen before.
 *
 * @param feedManager manager to update feed state
 */
public final class UniqueVideoIdsCallback implements Callback<VideoFeed> {

    final FeedManager feedManager;

    UniqueVideoIdsCallback(FeedManager feedManager) {
        this.feedManager = feedManager;
    }

    @Override
    public void onFailure(Call<VideoFeed> call, Throwable t) {
        // With a Loaded result showing, observers get Loading and then the same saved result 5 ms
        // later. The no-argument Handler needs a Looper on the calling thread.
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
            boolean hadIds = false;

            if (feedManager.getIds().length() > 0) {
                hadIds = true;
            }

            // A separator goes before new ids when the buffer is non-empty, and the trailing comma
            // is trimmed after the loop. Example: buffer "a,b" and feed [b, c] give "a,b," then
            // "a,b,c," then "a,b,c". A feed of [b] alone trims back to "a,b".
            if (hadIds) {
                feedManager.getIds().append(",");
            }

            for (Video video : feed.getVideos()) {
                if (!feedManager.getVideoSet().contains(video.getId())) {
                    feedManager.getIds().append(video.getId());
                    feedManager.getIds().append(",");
                    feedManager.getVideoSet().add(video.getId());
                }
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

            // The Loaded state carries the full feed, repeats included. Only the id buffer is
            // filtered.
            feedManager.getFeedLiveData().setValue(new VideoFeedState.Loaded(feed));
        }
    }

}

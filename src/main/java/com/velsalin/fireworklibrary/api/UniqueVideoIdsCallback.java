package com.velsalin.fireworklibrary.api;

import android.os.Handler;

import com.velsalin.fireworklibrary.Video;
import com.velsalin.fireworklibrary.VideoFeed;
import com.velsalin.fireworklibrary.VideoFeedState;

import nb.b_2;
import nb.c0_2;
import nb.d_2;

/**
 * Callback for a feed request that appends only the video ids not seen before.
 *
 * @param feedManager manager to update feed state
 */
public final class UniqueVideoIdsCallback implements d_2<VideoFeed> {

    final FeedManager feedManager;

    UniqueVideoIdsCallback(FeedManager feedManager) {
        this.feedManager = feedManager;
    }

    @Override
    public void a(b_2<VideoFeed> call, Throwable t) {
        // On failure over a Loaded feed, observers see Loading and then the same Loaded value 5 ms
        // later. Otherwise the state stays Loading.
        if (feedManager.getFeedLiveData2().e() instanceof VideoFeedState.Loaded) {
            final VideoFeedState savedResult = (VideoFeedState) feedManager.getFeedLiveData2().e();
            VideoFeedState.Loading loading = VideoFeedState.Loading.INSTANCE;
            feedManager.getFeedLiveData2().n(loading);
            // Handler() needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    feedManager.getFeedLiveData2().n(savedResult);
                }
            }, 5);
            return;
        }
        feedManager.getFeedLiveData2().n(VideoFeedState.Loading.INSTANCE);
    }

    @Override
    public void b(b_2<VideoFeed> call, c0_2<VideoFeed> response) {
        VideoFeed feed = response.a();
        if (feed != null) {
            boolean hadIds = false;

            if (feedManager.getIds().length() > 0) {
                hadIds = true;
            }

            // Earlier trimming removed the trailing comma, so one is put back before new ids.
            // Example: "a,b" becomes "a,b,", then "a,b,c," with new video c, and is trimmed to
            // "a,b,c".
            if (hadIds) {
                feedManager.getIds().append(",");
            }

            for (Video video : feed.getVideos()) {
                // Skips ids already in the set, including repeats within this same response.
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
                // If every video was a repeat, this trims the separator added above, and ids
                // return to their prior value.
                if (chars[feedManager.getIds().length() - 1] == ',') {
                    StringBuilder idsBuilder = feedManager.getIds();
                    idsBuilder.setLength(idsBuilder.length() - 1);
                }
            }

            // The Loaded state still carries the whole feed, including skipped repeats.
            feedManager.getFeedLiveData2().n(new VideoFeedState.Loaded(feed));
        }
    }

}

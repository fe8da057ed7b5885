/*
 * Observes VideosState for the player fragment and acts only on Videos. If the adapter already
 * holds videos, the new batch is merged in around the current video. Otherwise, when the batch is
 * non-empty and no video is current (-1), it is indexed and added, and two delayed posts restore
 * the pager position. In both cases the SDK then receives the adapter's full list.
 */
package com.velsalin.fireworklibrary.views;

import android.os.Handler;

import com.velsalin.fireworklibrary.VideosState;

final class PlayerStateObserver<T> implements androidx.lifecycle.Observer {
    final FireworkPlayerFragment fragment;

    PlayerStateObserver(FireworkPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        if (t == null) return;
        VideosState videosState = (VideosState) t;
        if (videosState instanceof VideosState.Idle) {
        } else if (videosState instanceof VideosState.Loading) {
        } else if (videosState instanceof VideosState.Videos) {
            if (this.fragment.getAdapter2().getVideoList().size() > 0) {
                this.fragment.getSdk().mergeVideos(this.fragment.getAdapter2().getVideoList(), ((VideosState.Videos) videosState).getVideos(), this.fragment.getAdapter2().getCurrentVideo());
                this.fragment.getAdapter2().notifyDataSetChanged();
            } else if (!((VideosState.Videos) videosState).getVideos().isEmpty() && this.fragment.getAdapter2().getCurrentVideo() == -1) {
                this.fragment.getSdk().indexVideos(((VideosState.Videos) videosState).getVideos());
                this.fragment.getAdapter2().addVideos(((VideosState.Videos) videosState).getVideos());
                this.fragment.getAdapter2().notifyDataSetChanged();
                // The two posts, at 16 ms and 48 ms, run after the adapter change; each sets the
                // pager to currentPos and reports it selected, so the second repeats the first.
                new Handler().postDelayed(new PageRestoreRunnable(this), 16L);
                new Handler().postDelayed(new PageRefreshRunnable(this), 48L);
            }
            this.fragment.getSdk().updateVideos(this.fragment.getAdapter2().getVideoList());
        }
    }
}

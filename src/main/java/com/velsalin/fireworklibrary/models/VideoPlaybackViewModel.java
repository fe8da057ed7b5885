package com.velsalin.fireworklibrary.models;

import androidx.lifecycle.s_2;

import com.velsalin.fireworklibrary.Video;

import f9.d_2;

import java.util.ArrayList;

import ka.h_2;

import p9.f;
import p9.g_2;

/**
 * Each emitter field stays null until its stream's source runs, and until then the emit methods
 * drop their events without error.
 */
final public class VideoPlaybackViewModel {
    private f9.c_2<String> nowPlayingEventEmitter;
    private f9.c_2<Integer> playbackCompletedEmitter;
    private f9.c_2<String> errorEventEmitter;
    private final f9.b_2<String> nowPlayingFlowable;
    private final f9.b_2<Integer> playbackCompletedFlowable;
    private final f9.b_2<String> errorFlowable;
    private s_2<ArrayList<String>> nowPlayingVideoListLive = new s_2<>();
    private final s_2<Boolean> nowPlayingVideoError;
    private final s_2<Boolean> framelessVideoLive;
    private final s_2<String> playbackCompletedLive;
    private final int AFTER_VIDEOS;
    private int videosSinceLast;

    /**
     * Each source stores its emitter in a field so that events can be pushed from outside the
     * stream. The cancellable it hands over has an empty cancel(), so nothing here resets that
     * field afterwards.
     */
    public VideoPlaybackViewModel() {
        d_2<String> nowPlayingSource = new d_2<String>() {

            public void a(f9.c_2<String> emitter) {
                VideoPlaybackViewModel.this.nowPlayingEventEmitter = emitter;
                NowPlayingCancellable cancellable = NowPlayingCancellable.INSTANCE;

                emitter.b(cancellable);

            }
        };
        int bufferSize = f9.b_2.b;
        f nowPlaying = new p9.b_2<>(nowPlayingSource).e().d();

        nowPlayingFlowable = new g_2<>(nowPlaying);

        d_2<Integer> playbackCompletedSource = new d_2<Integer>() {

            @Override
            public void a(f9.c_2<Integer> emitter) {
                VideoPlaybackViewModel.this.setPlaybackCompletedEmitter(emitter);
                PlaybackCompletedCancellable cancellable = PlaybackCompletedCancellable.INSTANCE;

                emitter.b(cancellable);

            }
        };
        f playbackCompleted = new p9.b_2<>(playbackCompletedSource).e().d();

        playbackCompletedFlowable = new g_2<>(playbackCompleted);

        d_2<String> errorSource = new d_2<String>() {

            @Override
            public void a(f9.c_2<String> emitter) {
                VideoPlaybackViewModel.this.errorEventEmitter = emitter;
                ErrorCancellable cancellable = ErrorCancellable.INSTANCE;

                emitter.b(cancellable);

            }
        };
        f error = new p9.b_2<>(errorSource).e().d();

        errorFlowable = new g_2<>(error);
        nowPlayingVideoError = new s_2<>();
        framelessVideoLive = new s_2<>();
        playbackCompletedLive = new s_2<>();
        // The counter starts equal to AFTER_VIDEOS (both 10), not at zero.
        AFTER_VIDEOS = 10;
        videosSinceLast = 10;
        nowPlayingVideoError.n(false);
        framelessVideoLive.n(false);
    }


    public final f9.b_2<String> getErrorFlowable() {
        return this.errorFlowable;
    }

    public final void setNowPlayingVideoList(ArrayList<String> videoEncodedIdsList) {
        nowPlayingVideoListLive.n(videoEncodedIdsList);
    }

    /**
     * The count goes up even when no emitter has been captured yet; only the id is dropped then.
     */
    public final void onVideoPlayed(Video video) {
        h_2.g(video, "video");
        videosSinceLast++;

        f9.c_2<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            emitter.a(video.getEncodedId());
        }
    }

    /**
     * This uses the same stream as onVideoPlayed but leaves videosSinceLast unchanged.
     */
    public final void emitNowPlaying(String encodedId) {
        h_2.g(encodedId, "encodedId");

        f9.c_2<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            emitter.a(encodedId);
        }
    }


    /**
     * The value sent is always 1, so subscribers learn only that playback completed.
     */
    public final void emitPlaybackCompleted() {
        f9.c_2<Integer> emitter = playbackCompletedEmitter;

        if (emitter != null) {
            emitter.a(1);
        }
    }

    /**
     * An empty string goes out on the same stream as real ids, so subscribers can tell "cleared"
     * from "playing" only by that value.
     */
    public final void emitNowPlayingCleared() {
        f9.c_2<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            emitter.a("");
        }
    }


    public final f9.b_2<String> getNowPlayingFlowable() {
        return nowPlayingFlowable;
    }

    public final f9.b_2<Integer> getPlaybackCompletedFlowable() {
        return playbackCompletedFlowable;
    }

    public final s_2<ArrayList<String>> getNowPlayingVideoListLive() {
        return nowPlayingVideoListLive;
    }

    public final void setPlaybackCompletedEmitter(f9.c_2<Integer> playbackCompletedEmitter) {
        this.playbackCompletedEmitter = playbackCompletedEmitter;
    }

}

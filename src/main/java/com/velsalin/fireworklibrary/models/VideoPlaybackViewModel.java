/*
 * Event hub for video playback: three RxJava flowables carry now-playing ids, completion signals
 * and string errors, and LiveData holds the now-playing id list plus two flags set to false. Each
 * flowable wraps an emitter that is captured into a field when the shared upstream is first
 * subscribed, and the emit methods push into that field. Until something subscribes, the emitter
 * is null and the matching emit calls are dropped. onVideoPlayed also counts played videos.
 */
package com.velsalin.fireworklibrary.models;

import androidx.lifecycle.MutableLiveData;

import com.velsalin.fireworklibrary.Video;

import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import kotlin.jvm.internal.Intrinsics;

final public class VideoPlaybackViewModel {
    /**
     * Null until the first subscriber connects; replaced when share() reconnects after all
     * subscribers have gone and a new one arrives.
     */
    private io.reactivex.FlowableEmitter<String> nowPlayingEventEmitter;
    private io.reactivex.FlowableEmitter<Integer> playbackCompletedEmitter;
    private io.reactivex.FlowableEmitter<String> errorEventEmitter;
    private final io.reactivex.Flowable<String> nowPlayingFlowable;
    private final io.reactivex.Flowable<Integer> playbackCompletedFlowable;
    private final io.reactivex.Flowable<String> errorFlowable;
    private MutableLiveData<ArrayList<String>> nowPlayingVideoListLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> nowPlayingVideoError;
    private final MutableLiveData<Boolean> framelessVideoLive;
    private final MutableLiveData<String> playbackCompletedLive;
    /**
     * AFTER_VIDEOS is fixed at 10 and videosSinceLast also starts at 10, so the counter begins at
     * that threshold; onVideoPlayed adds one per call.
     */
    private final int AFTER_VIDEOS;
    private int videosSinceLast;

    public VideoPlaybackViewModel() {
        FlowableOnSubscribe<String> nowPlayingSource = new FlowableOnSubscribe<String>() {

            public void subscribe(io.reactivex.FlowableEmitter<String> emitter) {
                // share() runs this subscribe once per connection, not once per subscriber, so
                // every current subscriber reads from the one emitter stored here.
                VideoPlaybackViewModel.this.nowPlayingEventEmitter = emitter;
                NowPlayingCancellable cancellable = NowPlayingCancellable.INSTANCE;

                emitter.setCancellable(cancellable);

            }
        };
        // One shared upstream for every subscriber; a slow subscriber gets the latest value.
        nowPlayingFlowable = Flowable.create(nowPlayingSource, BackpressureStrategy.BUFFER).share().onBackpressureLatest();

        FlowableOnSubscribe<Integer> playbackCompletedSource = new FlowableOnSubscribe<Integer>() {

            @Override
            public void subscribe(io.reactivex.FlowableEmitter<Integer> emitter) {
                // Goes through the setter, which has the same effect as the direct field
                // assignment used by the other two sources.
                VideoPlaybackViewModel.this.setPlaybackCompletedEmitter(emitter);
                PlaybackCompletedCancellable cancellable = PlaybackCompletedCancellable.INSTANCE;

                emitter.setCancellable(cancellable);

            }
        };
        // One shared upstream for every subscriber; a slow subscriber gets the latest value.
        playbackCompletedFlowable = Flowable.create(playbackCompletedSource, BackpressureStrategy.BUFFER).share().onBackpressureLatest();

        FlowableOnSubscribe<String> errorSource = new FlowableOnSubscribe<String>() {

            @Override
            public void subscribe(io.reactivex.FlowableEmitter<String> emitter) {
                VideoPlaybackViewModel.this.errorEventEmitter = emitter;
                ErrorCancellable cancellable = ErrorCancellable.INSTANCE;

                emitter.setCancellable(cancellable);

            }
        };
        // One shared upstream for every subscriber; a slow subscriber gets the latest value.
        errorFlowable = Flowable.create(errorSource, BackpressureStrategy.BUFFER).share().onBackpressureLatest();
        nowPlayingVideoError = new MutableLiveData<>();
        framelessVideoLive = new MutableLiveData<>();
        playbackCompletedLive = new MutableLiveData<>();
        AFTER_VIDEOS = 10;
        videosSinceLast = 10;
        // LiveData.setValue must run on the main thread, so this constructor has to be called
        // there.
        nowPlayingVideoError.setValue(false);
        framelessVideoLive.setValue(false);
    }


    public final io.reactivex.Flowable<String> getErrorFlowable() {
        return this.errorFlowable;
    }

    public final void setNowPlayingVideoList(ArrayList<String> videoEncodedIdsList) {
        // Also uses setValue, so callers must be on the main thread; a null list is stored as
        // given.
        nowPlayingVideoListLive.setValue(videoEncodedIdsList);
    }

    public final void onVideoPlayed(Video video) {
        // Throws before counting if video is null, so the counter and the stream stay unchanged
        // for bad input.
        Intrinsics.checkNotNullParameter(video, "video");
        videosSinceLast++;

        io.reactivex.FlowableEmitter<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            emitter.onNext(video.getEncodedId());
        }
    }

    public final void emitNowPlaying(String encodedId) {
        Intrinsics.checkNotNullParameter(encodedId, "encodedId");

        io.reactivex.FlowableEmitter<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            emitter.onNext(encodedId);
        }
    }


    public final void emitPlaybackCompleted() {
        io.reactivex.FlowableEmitter<Integer> emitter = playbackCompletedEmitter;

        if (emitter != null) {
            // The value is always 1; subscribers learn only that a completion happened, not which
            // video.
            emitter.onNext(1);
        }
    }

    public final void emitNowPlayingCleared() {
        io.reactivex.FlowableEmitter<String> emitter = nowPlayingEventEmitter;
        if (emitter != null) {
            // The cleared event shares this stream with real encoded ids, so subscribers must tell
            // it apart by value.
            emitter.onNext("");
        }
    }


    public final io.reactivex.Flowable<String> getNowPlayingFlowable() {
        return nowPlayingFlowable;
    }

    public final io.reactivex.Flowable<Integer> getPlaybackCompletedFlowable() {
        return playbackCompletedFlowable;
    }

    public final MutableLiveData<ArrayList<String>> getNowPlayingVideoListLive() {
        return nowPlayingVideoListLive;
    }

    public final void setPlaybackCompletedEmitter(io.reactivex.FlowableEmitter<Integer> playbackCompletedEmitter) {
        this.playbackCompletedEmitter = playbackCompletedEmitter;
    }

}

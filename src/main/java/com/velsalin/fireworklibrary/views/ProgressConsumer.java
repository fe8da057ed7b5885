/*
 * Rx consumer that casts each progress value to Long and forwards it to the tracker's
 * onPlaybackProgress. A null value throws before the tracker is called, and a JSONException from
 * the tracker propagates to the caller.
 */
package com.velsalin.fireworklibrary.views;

import org.json.JSONException;

final class ProgressConsumer<T> implements io.reactivex.functions.Consumer {
    final VideoPlaybackTracker tracker;

    ProgressConsumer(VideoPlaybackTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void accept(Object progress) throws JSONException {
        VideoPlaybackTracker videoPlaybackTracker = this.tracker;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(progress, "progress");
        videoPlaybackTracker.onPlaybackProgress((Long) progress);
    }
}

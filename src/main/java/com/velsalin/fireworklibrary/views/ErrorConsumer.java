package com.velsalin.fireworklibrary.views;

/**
 * Any emitted error just sets the tracker's error flag; the error value itself is never inspected.
 */
final class ErrorConsumer<T> implements k9.c_2 {
    final VideoPlaybackTracker tracker;

    ErrorConsumer(VideoPlaybackTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void accept(Object e) {
        VideoPlaybackTracker.getErrorFlag(this.tracker).l(Boolean.TRUE);
    }
}

/*
 * Rx error callback: whatever value arrives, it posts true to the tracker's error flag and ignores
 * the value itself.
 */
package com.velsalin.fireworklibrary.views;

final class ErrorConsumer<T> implements io.reactivex.functions.Consumer {
    final VideoPlaybackTracker tracker;

    ErrorConsumer(VideoPlaybackTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void accept(Object e) {
        this.tracker.getErrorFlag().postValue(Boolean.TRUE);
    }
}

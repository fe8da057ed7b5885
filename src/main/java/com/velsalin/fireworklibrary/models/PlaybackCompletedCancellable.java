/*
 * Cancellable with an empty cancel, held as a single shared instance and attached to the
 * playback-completed emitter.
 */
package com.velsalin.fireworklibrary.models;

final class PlaybackCompletedCancellable implements io.reactivex.functions.Cancellable {

    public static final PlaybackCompletedCancellable INSTANCE = new PlaybackCompletedCancellable();

    PlaybackCompletedCancellable() {

    }

    @Override
    public void cancel() {
    }
}

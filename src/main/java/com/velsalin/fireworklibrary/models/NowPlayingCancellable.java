/*
 * Cancellable whose cancel does nothing, kept as one shared instance for the now-playing source.
 */
package com.velsalin.fireworklibrary.models;

final class NowPlayingCancellable implements io.reactivex.functions.Cancellable {

    public static final NowPlayingCancellable INSTANCE = new NowPlayingCancellable();

    NowPlayingCancellable() {

    }

    @Override
    public void cancel() {
    }
}

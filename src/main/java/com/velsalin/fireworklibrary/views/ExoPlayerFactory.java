/*
 * Zero-argument Kotlin function that builds a new ExoPlayer DefaultLoadControl on each invoke,
 * with a trimming allocator and buffer durations from FireworkExoPlayer's static getters.
 */
package com.velsalin.fireworklibrary.views;

final class ExoPlayerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final ExoPlayerFactory INSTANCE = new ExoPlayerFactory();

    ExoPlayerFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        com.google.android.exoplayer2.DefaultLoadControl.Builder player = new com.google.android.exoplayer2.DefaultLoadControl.Builder();
        player.setAllocator(new com.google.android.exoplayer2.upstream.DefaultAllocator(true, com.google.android.exoplayer2.C.DEFAULT_BUFFER_SEGMENT_SIZE));
        // Arguments go in DefaultLoadControl order, all in milliseconds: minimum buffer, maximum
        // buffer, buffer before playback starts, and buffer before playback resumes after a
        // rebuffer.
        player.setBufferDurationsMs(FireworkExoPlayer.getMinBufferMs(),FireworkExoPlayer.getMaxBufferMs(),FireworkExoPlayer.getBufferForPlaybackMs(),FireworkExoPlayer.getBufferForPlaybackAfterRebufferMs());
        Object mPlayer = player.build();

      return  mPlayer;
    }
}

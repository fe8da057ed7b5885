package com.velsalin.fireworklibrary.views;

final class ExoPlayerFactory extends ka.i_2 implements ja.a_2 {

    public static final ExoPlayerFactory INSTANCE = new ExoPlayerFactory();

    ExoPlayerFactory() {
        super(0);
    }

    /**
     * Every call creates a new instance using FireworkExoPlayer's four buffer durations. The
     * argument order must stay min, max, for-playback, after-rebuffer.
     */
    @Override
    public Object a() {
        m5.k_2.a_2 player = new m5.k_2.a_2();
        player.b(new i7.k_2());
        FireworkExoPlayer.Companion.getClass();
        player.c(FireworkExoPlayer.getMinBufferMs(),FireworkExoPlayer.getMaxBufferMs(),FireworkExoPlayer.getBufferForPlaybackMs(),FireworkExoPlayer.getBufferForPlaybackAfterRebufferMs());
        Object mPlayer = player.a();

      return  mPlayer;
    }
}

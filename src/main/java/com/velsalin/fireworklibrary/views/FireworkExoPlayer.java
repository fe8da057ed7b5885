/*
 * Builds one ExoPlayer lazily on the first setSource, using the load control from ExoPlayerFactory
 * and reading media through FireworkSDK's cache when one exists, and binds it to the first child
 * when that child is a PlayerView. Later setSource calls reuse the player and only swap the media
 * item, while release drops the player so the next setSource builds a new one. Tilt-to-reveal
 * subscribes to the gravity sensor only while the view is attached and frameless or frameless full
 * screen. The static helpers let the sensor subscriber smooth readings and pan this view.
 */
package com.velsalin.fireworklibrary.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.velsalin.fireworklibrary.FireworkSDK;
import com.velsalin.fireworklibrary.utils.GravitySensorListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import y8.TiltPan;

/**
 * The player of a VideoView (layout videoview_item): an ExoPlayer shown in the PlayerView child,
 * reading through FireworkSDK's cache when there is one. A frameless video pans with the phone's
 * tilt (tilt to reveal).
 */
public final class FireworkExoPlayer extends FrameLayout {
    /**
     * Buffer durations in milliseconds, exposed through the static getters.
     */
    private static final int MIN_BUFFER_MS = 2500;
    private static final int MAX_BUFFER_MS = 15000;
    private static final int BUFFER_FOR_PLAYBACK_MS = 1000;
    private static final int BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 2000;
    /** Smoothing of the sensor readings (low-pass filter weight of the old value). */
    private static final float SENSOR_SMOOTHING = 0.8f;

    /**
     * Null until the first setSource and again after release, so every other use of it is guarded
     * against null.
     */
    private ExoPlayer player;
    private PlayerView playerView;
    /**
     * URL of the prepared media; release clears it so that the same URL is prepared again
     * afterwards.
     */
    private String source;
    private String thumbnail;
    private boolean frameless;
    private boolean fullScreen;
    private boolean framelessFullScreen;
    /**
     * Kept apart from the player so that a listener given before setSource is attached when the
     * player is built.
     */
    private Player.Listener playbackListener;
    /**
     * Filter state of filterSensorValues, one slot per axis, starting at zero.
     */
    private final float[] filteredSensorValues = new float[3];
    /**
     * Non-null exactly while a tilt subscription is live; stopTilt disposes it and sets it back to
     * null.
     */
    private Disposable sensorDisposable;

    public FireworkExoPlayer(Context context) {
        super(context);
    }

    public FireworkExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getMinBufferMs() {
        return MIN_BUFFER_MS;
    }

    public static int getMaxBufferMs() {
        return MAX_BUFFER_MS;
    }

    public static int getBufferForPlaybackMs() {
        return BUFFER_FOR_PLAYBACK_MS;
    }

    public static int getBufferForPlaybackAfterRebufferMs() {
        return BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
    }

    /** The ExoPlayer, or null before a source is set and after release. */
    public ExoPlayer getInstance() {
        return player;
    }

    private PlayerView playerView() {
        // Looked up once and then kept; a layout whose first child is not a PlayerView leaves the
        // player unshown.
        if (playerView == null && getChildCount() > 0 && getChildAt(0) instanceof PlayerView) {
            playerView = (PlayerView) getChildAt(0);
        }
        return playerView;
    }

    /** Prepares the video at url (progressive file or HLS playlist); playback waits for setPlayWhenReady. */
    public void setSource(String url) {
        // && binds tighter than ||, so this skips a null URL, or the same URL while a player
        // exists, which keeps a repeated call from restarting the media.
        if (url == null || url.equals(source) && player != null) {
            return;
        }
        source = url;
        if (player == null) {
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory();
            SimpleCache cache = FireworkSDK.getCache();
            // With a cache, reads go through it and misses are fetched over HTTP; without one,
            // every read goes straight to HTTP.
            DefaultMediaSourceFactory mediaSources = cache != null
                    ? new DefaultMediaSourceFactory(new CacheDataSource.Factory().setCache(cache)
                    .setUpstreamDataSourceFactory(http))
                    : new DefaultMediaSourceFactory(http);
            player = new ExoPlayer.Builder(getContext())
                    .setLoadControl((LoadControl) ExoPlayerFactory.INSTANCE.invoke())
                    .setMediaSourceFactory(mediaSources)
                    .build();
            // Loops the single media item until it is paused or released.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            // A listener given before the player existed is attached here.
            if (playbackListener != null) {
                player.addListener(playbackListener);
            }
            PlayerView view = playerView();
            if (view != null) {
                view.setPlayer(player);
            }
        }
        // Replaces the media of a reused player and prepares it; whether it plays still depends on
        // setPlayWhenReady.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
    }

    public void setThumbnail(String url) {
        thumbnail = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /** A frameless video pans with the tilt of the phone. */
    public void setFrameless(boolean frameless) {
        this.frameless = frameless;
        updateTiltToReveal();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setFramelessFullScreen(boolean framelessFullScreen) {
        this.framelessFullScreen = framelessFullScreen;
        updateTiltToReveal();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setPlayWhenReady(boolean play) {
        if (player != null) {
            player.setPlayWhenReady(play);
        }
    }

    /** Listens to the player (first frame, state, errors), also once the player is created. */
    public void addVideoListener(Player.Listener listener) {
        // Only one listener is kept: the previous one is detached from the player before it is
        // replaced.
        if (playbackListener != null && player != null) {
            player.removeListener(playbackListener);
        }
        playbackListener = listener;
        if (player != null) {
            player.addListener(listener);
        }
    }

    public Player.Listener getPlaybackListener() {
        return playbackListener;
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean isPaused() {
        // Having no player counts as paused.
        return player == null || !player.getPlayWhenReady();
    }

    public void release() {
        // Tilt stops first, and the view lets go of the player before the player is released.
        stopTilt();
        PlayerView view = playerView();
        if (view != null) {
            view.setPlayer(null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        source = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTilt();
        super.onDetachedFromWindow();
    }

    private void updateTiltToReveal() {
        // Sensor updates need a tilt mode and an attached view; otherwise any running subscription
        // ends.
        if ((frameless || framelessFullScreen) && isAttachedToWindow()) {
            // Prevents a second subscription when both setters and onAttachedToWindow call this
            // method.
            if (sensorDisposable == null) {
                TiltPan tilt = new TiltPan(this);
                // Readings are observed on the main thread, where the subscriber can move the
                // view.
                sensorDisposable = GravitySensorListener.Companion.getInstance()
                        .getSensorFlowable(getContext().getApplicationContext())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SensorListener<>(tilt, this), Functions.ON_ERROR_MISSING);
            }
        } else {
            stopTilt();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTiltToReveal();
    }

    private void stopTilt() {
        if (sensorDisposable != null) {
            sensorDisposable.dispose();
            sensorDisposable = null;
        }
    }

    /** Low-pass filtered sensor values of this player. */
    static float[] filterSensorValues(FireworkExoPlayer player, float[] values) {
        // Smooths in place: each axis keeps 80% of its old value and takes 20% of the new reading,
        // so a steady reading of 10 from zero gives 2, then 3.6, then 4.88. The returned array is
        // this player's own state.
        float[] filtered = player.filteredSensorValues;
        for (int i = 0; i < filtered.length && i < values.length; i++) {
            filtered[i] = SENSOR_SMOOTHING * filtered[i] + (1 - SENSOR_SMOOTHING) * values[i];
        }
        return filtered;
    }

    /** Pans the player to the given translation. */
    static void animateTranslation(FireworkExoPlayer player, float x, float y) {
        // Cancelling first replaces an unfinished pan, so fast readings do not queue up
        // animations; each pan lasts 100 ms.
        player.animate().cancel();
        player.animate().translationX(x).translationY(y).setDuration(100).start();
    }
}

/*
 * Plays a single media URL from the "url" extra full screen with ExoPlayer, and closes when
 * playback ends or fails. The player exists only between resume and pause. initPlayer builds it,
 * chooses an HLS source for .m3u8 paths or a plain media item otherwise, and restores the item
 * index, position and play-when-ready flag that onPause saved before releasing it. onDestroy
 * releases a player that onPause never reached, and finish adds a slide transition to each exit.
 */
package com.lorbevel.browser.activity.VideoView;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import fastweb.browser.mini.R;

import java.util.Collections;

public class VideoActivity2 extends Activity implements Handler.Callback {

    private StyledPlayerView playerView;
    /**
     * Holds the raw extra. If the intent has no "url", this becomes null, the endsWith call in
     * initPlayer throws, and that method's catch shows the error toast and finishes.
     */
    private String mediaUrl = "";
    private ExoPlayer player = null;

    /**
     * Playback state is saved in onPause and reapplied by initPlayer, so returning to the screen
     * resumes where it stopped. These defaults start the first item at position zero and play as
     * soon as it is ready.
     */
    private boolean playWhenReady = true;
    private int windowIndex = 0;
    private long playbackPosition = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoActivity2.this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_video2);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("name"));
        mediaUrl = intent.getStringExtra("url");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        playerView = findViewById(R.id.video_view);
        initPlayer();

    }

    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity,R.anim.right_to_left_activity);
    }

    public final void initPlayer(){
        try {
            // onCreate and then onResume both call this on first launch. The null check makes the
            // second call return early instead of building a second player.
            if (player != null) return;
            player = new ExoPlayer.Builder(getApplicationContext()).build();
            playerView.setPlayer(player);
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            mediaItemBuilder.setUri(mediaUrl);
            MediaItem mediaItem = mediaItemBuilder.build();
            // A URL that starts with "http" (which also matches https) and ends in .m3u8 loads its
            // playlist over HTTP. Any other .m3u8 path is read as a local file. Everything else
            // goes to the player's default source.
            if (mediaUrl.endsWith(".m3u8") && mediaUrl.startsWith("http")){
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory());
                // Chunkless preparation lets HLS prepare from the playlist alone, without first
                // downloading a segment, when the playlist declares enough format information.
                factory.setAllowChunklessPreparation(true);
                HlsMediaSource mediaSource = factory.createMediaSource(mediaItem);
                player.setMediaSource(mediaSource);
            } else if (mediaUrl.endsWith(".m3u8")) {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new FileDataSource.Factory());
                factory.setAllowChunklessPreparation(true);
                HlsMediaSource mediaSource = factory.createMediaSource(mediaItem);
                player.setMediaSource(mediaSource);
            }else {
                player.setMediaItems(Collections.singletonList(mediaItem));
            }
            player.prepare();
            player.setPlayWhenReady(playWhenReady);
            // Seeks to the saved item and position. On the first call both are zero.
            player.seekTo(windowIndex, playbackPosition);

            // Only the end and error events matter; the listener's other methods keep their
            // defaults.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    // 4: playback has ended
                    if (playbackState == 4){
                        // Ending playback takes the same path as the back key, which closes the
                        // screen.
                        onBackPressed();
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    Toast.makeText(VideoActivity2.this, R.string.video_error_unsupported, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            });
        }catch (Exception e){
            // Any failure during setup shows the unsupported-format message and closes the screen.
            e.printStackTrace();
            Toast.makeText(VideoActivity2.this, R.string.video_error_unsupported, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initPlayer();
    }

    // This is when the user selects a different screen from recent options
    @Override
    protected final void onPause() {
        try {
            // Records where playback stands before the player is released, so the next initPlayer
            // call can restore it.
            playbackPosition = player.getCurrentPosition();
            windowIndex = player.getCurrentMediaItemIndex();
            playWhenReady = player.getPlayWhenReady();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Releasing on each pause frees the decoder and network resources. Setting the field to
        // null is what lets initPlayer's guard build a fresh player on resume.
        player.release();
        player = null;
        super.onPause();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Any message routed to this callback closes the screen with the slide transition.
        // Returning false leaves the message unhandled.
        finish();
        return false;
    }

    @Override
    protected final void onDestroy() {
        // A setup failure finishes inside onCreate, which skips onPause, so the player is released
        // here.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}

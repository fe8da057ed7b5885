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

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import fastweb.browser.mini.R;

import i7.o;
import i7.s_2;

import java.util.Collections;
import java.util.List;

import l7.p_2;

import m5.e1;
import m5.f1_2;
import m5.f2_2;
import m5.g2_2;
import m5.q_2;
import m5.r_2;
import m5.s1_2;
import m5.t1_2;

import x6.c_2;

public class VideoActivity2 extends Activity implements Handler.Callback {

    private StyledPlayerView playerView;
    private String mediaUrl = "";
    private r_2 player = null;

    /**
     * Saved in onPause and passed back in initPlayer, so playback resumes where it stopped; on
     * first launch it starts at 0 and 0 and plays at once.
     */
    private boolean playWhenReady = true;
    private int windowIndex = 0;
    private long playbackPosition = 0;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets only the fullscreen bit, leaving other window flags as they are, which hides the
        // status bar.
        VideoActivity2.this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("name"));
        mediaUrl = intent.getStringExtra("url");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        playerView = findViewById(R.id.video_view);
        // onResume also calls initPlayer, so the null guard makes the second call on first launch
        // do nothing.
        initPlayer();

    }

    @Override
    public final void finish() {
        // Every exit goes through here, including onBackPressed and handleMessage, so the custom
        // slide animation always plays.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity,R.anim.right_to_left_activity);
    }

    public final void initPlayer(){
        try {
            // player is assigned before the rest of the setup, so an exception later in this block
            // leaves it non-null and later calls return here.
            if (player != null) return;
            player = new r_2.b_2(getApplicationContext()).a();
            playerView.t(player);
            e1.a_2 mediaItemBuilder = new e1.a_2();
            mediaItemBuilder.g(mediaUrl);
            e1 mediaItem = mediaItemBuilder.a();
            // Matching is case-sensitive and literal: "a.M3U8" or "a.m3u8?x=1" take the last
            // branch. "http" also matches "https".
            if (mediaUrl.endsWith(".m3u8") && mediaUrl.startsWith("http")){
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new o.a_2());
                factory.e();
                HlsMediaSource mediaSource = factory.a(mediaItem);
                player.c(mediaSource);
            } else if (mediaUrl.endsWith(".m3u8")) {
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new s_2.b_2());
                factory.e();
                HlsMediaSource mediaSource = factory.a(mediaItem);
                player.c(mediaSource);
            }else {
                // Anything that is not a .m3u8 URL is passed as a one-item list.
                player.W(Collections.singletonList(mediaItem));
            }
            player.a();
            player.u(playWhenReady);
            // Uses the window index and position saved by onPause.
            player.h(windowIndex, playbackPosition);

            player.Y(new t1_2.c_2() {
                @Override
                public void J(int playbackState) {
                    // 4: playback has ended
                    if (playbackState == 4){
                        // onBackPressed ends in finish(), so the slide transition plays.
                        onBackPressed();
                    }
                }

                @Override
                public void R(q_2 error) {
                    // Every playback error shows the same unsupported-format message before
                    // leaving.
                    Toast.makeText(VideoActivity2.this, R.string.video_error_unsupported, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }

                @Override
                public void A(int value) {}

                @Override
                public void D(boolean flag) {}

                @Override
                public void E(boolean flag) {}

                @Override
                public void F(t1_2.b_2 data) {}

                @Override
                public void H(m5.o data) {}

                @Override
                public void I(int value, boolean flag) {}

                @Override
                public void K(q_2 error) {}

                @Override
                public void L(e1 item, int value) {}

                @Override
                public void N(boolean flag) {}

                @Override
                public void P(f1_2 data) {}

                @Override
                public void T(int value, boolean flag) {}

                @Override
                public void V(s1_2 data) {}

                @Override
                public void a0(int value) {}

                @Override
                public void b(p_2 data) {}

                @Override
                public void b0(int value, boolean flag) {}

                @Override
                public void c(int value) {}

                @Override
                public void c0(f2_2 data, int value) {}

                @Override
                public void f() {}

                @Override
                public void f0(int first, int second) {}

                @Override
                public void h(c_2 data) {}

                @Override
                public void i0(int value, t1_2.d_2 first, t1_2.d_2 second) {}

                @Override
                public void j(Metadata metadata) {}

                @Override
                public void k0(g2_2 data) {}

                @Override
                public void l0(h7.q_2 data) {}

                @Override
                public void n0(t1_2.a_2 data) {}

                @Override
                public void o0(boolean flag) {}

                @Override
                public void q() {}

                @Override
                public void r(boolean flag) {}

                @Override
                public void t(List list) {}
            });
        }catch (Exception e){
            // Any failure during setup is dropped here, so the screen stays open without a working
            // player.
            e.toString();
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
            // Reading state is inside the try so that a failure here still reaches release.
            playbackPosition = player.getCurrentPosition();
            windowIndex = player.E();
            playWhenReady = player.j();
        }catch (Exception e){
            e.printStackTrace();
        }
        player.release();
        // Cleared so that initPlayer in onResume builds a new player.
        player = null;
        super.onPause();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        finish();
        return false;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Plays a single video, taken from the "url" extra of the starting intent, in the layout's
 * SUVideoView. The screen closes itself when playback completes, when playback fails, or when no
 * URL is given. onCreate wires the error and completion listeners before it sets the path and
 * starts, so both apply from the first frame. The "name" extra becomes the title, and the hardware
 * volume keys adjust the music stream while the screen is shown.
 */
package com.lorbevel.browser.activity.VideoView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import fastweb.browser.mini.R;

public class VideoActivity extends Activity implements Handler.Callback {

    private SUVideoView videoView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("name"));
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        videoView = findViewById(R.id.video_view);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Context c = VideoActivity.this;
                String message = null;
                // The what code picks a general message. A matching extra code below overwrites
                // it, so an I/O failure reported as MEDIA_ERROR_UNKNOWN shows the I/O text.
                switch(what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED: message = c.getString(R.string.video_error_server_died); break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN: message = c.getString(R.string.video_error_unknown); break;
                }
                switch(extra) {
                    case MediaPlayer.MEDIA_ERROR_IO: message = c.getString(R.string.video_error_io); break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED: message = c.getString(R.string.video_error_malformed); break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: message = c.getString(R.string.video_error_unsupported); break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT: message = c.getString(R.string.video_error_timed_out); break;
                }
                // Codes outside both switches leave message null, so the screen closes without a
                // toast.
                if (message != null) {
                    Toast.makeText(c, message, Toast.LENGTH_LONG).show();
                }
                finish();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });

       videoView.setOnCompletionListener(
            new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                   finish();
                }
           });

        // Without a URL the activity finishes before anything is loaded or started.
        if (intent.getStringExtra("url") == null) {
            finish();
        } else {
            videoView.setVideoPath(intent.getStringExtra("url"));
            videoView.start();
        }

    }

    @Override
    protected final void onResume() {
        super.onResume();
        Window window = getWindow();
        // The keep-screen-on flag is added on each resume and not cleared here, so the display
        // stays awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // This is when the user selects a different screen from recent options
    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Any message routed to this callback closes the screen. Returning false leaves the
        // message unhandled, so a Handler's own handleMessage would still run.
        finish();
        return false;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}

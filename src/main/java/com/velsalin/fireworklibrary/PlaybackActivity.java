package com.velsalin.fireworklibrary;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velsalin.fireworklibrary.views.FireworkPlayerFragment;

/**
 * Full-screen player that FireworkSDK.openPlayback starts: a FireworkPlayerFragment on the feed
 * (extra "feed_id") of the feed view, opened at the tapped video (extra "poisition").
 */
public class PlaybackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        FireworkPlayerFragment fragment = new FireworkPlayerFragment();
        fragment.setArguments(extras);
        getSupportFragmentManager().beginTransaction().add(R.id.player_fragment, fragment).commitNow();
        // The feed view's SDK instance is reused, and closing the player keeps its session.
        fragment.play(extras.getInt("feed_id"), extras.getString("app_id"), extras.getString("page_type"),
                extras.getString("bundle_id"), extras.getBoolean("enable_share", true),
                extras.getBoolean("auto_play_next_video", false));
    }
}

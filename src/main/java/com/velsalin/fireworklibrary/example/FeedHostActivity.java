package com.velsalin.fireworklibrary.example;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fastweb.browser.mini.R;

/**
 * The README's example host of the video-feed library: an activity whose layout holds a
 * VideoFeedView. The feed takes its app id from the manifest meta-data "Firework:AppID".
 */
public class FeedHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw_example_feed);
    }
}

/*
 * Shows a one-screen guide with the app icon and a download image, styles the system bars for the
 * current night mode before inflating the layout, and hands its single button to a click listener.
 */
package com.lorbevel.browser.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.handlers.DismissClickListener;
import app.browser.utils.AppUtils;

import fastweb.browser.mini.R;

public class AppGuideActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    ImageView appIcon;
    ImageView downloadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're in day time
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The light status bar flag requests dark icons, readable against the white status
                // bar color set after the layout.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;

            // In night mode the flags are set to SYSTEM_UI_FLAG_VISIBLE, which is zero, clearing
            // the layout and light-bar flags.
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're at night!
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;

            // An undefined night setting leaves the window's flags unchanged.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
        setContentView(R.layout.app_guide_internet);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.welcome_bg_white));

        appIcon = findViewById(R.id.app_icon);
        downloadImage = findViewById(R.id.video_dw_image);
        int mode = AppUtils.DEFAULT_MODE;
        appIcon.setImageResource(R.drawable.super_icon_n);
        downloadImage.setImageResource(R.drawable.video_downloader_su);

        Button enterButton = findViewById(R.id.enter_mi);
        // Clicks go to DismissClickListener, built with this activity and the code 1.
        enterButton.setOnClickListener(new DismissClickListener(this, 1));
    }


}

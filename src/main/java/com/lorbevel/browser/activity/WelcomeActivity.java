/*
 * Runs the welcome screen of the first-run flow: it styles the system bars for night mode, seeds
 * website and country data, shows the icons, and attaches click listeners to the terms text and
 * the enter button. The static finishAndOpenGuide clears the first-run preferences, opens
 * AppGuideActivity, finishes, and initialises push messaging. It reads settings, which onCreate
 * assigns.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.browser.data.NewsSeeder;
import app.handlers.DispatchClickListener;
import app.cache.PreferenceStore;
import app.browser.utils.AppUtils;

import fastweb.browser.mini.R;

import messaging.FcmManager;

public class WelcomeActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    ImageView appIconImage;
    ImageView safetyIcon;
    TextView conditionsText;
    Button enterButton;
    private PreferenceStore settings;

    /**
     * Starts the guide before finishing this screen, then initialises FcmManager with the
     * application context rather than the finishing activity. Calling this before onCreate has
     * assigned settings throws a NullPointerException.
     */
    public static void finishAndOpenGuide(WelcomeActivity welcomeActivity) {
        welcomeActivity.settings.resetChangeCountry();
        welcomeActivity.settings.setCurrentSystemTime(System.currentTimeMillis());
        welcomeActivity.settings.resetCountrySelectedPosition();
        welcomeActivity.settings.resetFirstTimeUsers();

        welcomeActivity.startActivity(new Intent(welcomeActivity, AppGuideActivity.class));
        welcomeActivity.finish();
        FcmManager fcmManager = FcmManager.getInstance(welcomeActivity.getApplicationContext());
        fcmManager.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're in day time
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The light status bar flag requests dark icons over the white status bar color
                // set after the layout.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're at night!
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
        setContentView(R.layout.welcome_internet);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.welcome_bg_white));

        // Seeding runs on each creation of this screen, before any view is looked up.
        NewsSeeder.getInstance(this).seedWebsites(WelcomeActivity.this);
        NewsSeeder.seedCountries(WelcomeActivity.this);

        conditionsText = findViewById(R.id.conditions);
        enterButton = findViewById(R.id.enter_mi);
        appIconImage = findViewById(R.id.app_icon);
        safetyIcon = findViewById(R.id.safety_icon);


        // Assigned before the listeners are attached, so finishAndOpenGuide can read it.
        settings = PreferenceStore.getInstance(WelcomeActivity.this.getApplicationContext());
        int mode = AppUtils.DEFAULT_MODE;
        appIconImage.setImageResource(R.drawable.super_icon_n);
        safetyIcon.setImageResource(R.drawable.security_icon);
        conditionsText.setOnClickListener(new DispatchClickListener(this, 11));
        // The enter button's listener is a ProgressRunnable built with this activity and the code
        // 3.
        enterButton.setOnClickListener(new ProgressRunnable(this, 3));

    }
}

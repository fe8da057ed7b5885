/*
 * Shows the launch screen, starts background work (ad preload, country lookup, affinity fetch),
 * then moves on to either the welcome flow or the main browser. When the app-open ad status is on,
 * the splash layout is shown and a countdown timer controls the wait. Otherwise no layout is set
 * and the next screen opens at once. launchNextScreen picks the target from the first-run
 * preference and finishes the splash.
 */
package com.lorbevel.browser.activity;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.data.NewsSeeder;
import app.browser.data.QuickAccessController;
import app.cache.PreferenceStore;

import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

import java.util.Locale;

public class SplashScreenActivity extends AppCompatActivity {

    Application application;
    CountDownTimer timer;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Hides the status bar while the splash is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        application = getApplication();
        ((BrowserApplication)application).preloadAd(this);
        // The ad preload starts before any layout is set, so it runs even when the screen moves
        // straight on.
        PreferenceStore prefStore = PreferenceStore.getInstance(this);


        if (prefStore.isAppOpenAdStatus()) {
            setContentView(R.layout.splash_activity);
            ImageView logoImage = findViewById(R.id.blueSkyLogo);
            logoImage.setImageResource(R.drawable.splash_screen_new);
        }
        String countryCode = prefStore.getIpConfigCountry();

        // An empty stored country triggers a lookup; a stored one is reused.
        if(countryCode.isEmpty())
        {
            NewsSeeder.getInstance(this).fetchCountry();
        }
        String language = Locale.getDefault().getLanguage();
        // For the language code "in", a Locale is rebuilt from the language alone, dropping
        // country and variant, and applied both as the default and to this activity's resources.
        if(language.equals("in")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

       QuickAccessController.getInstance(this).fetchAffinity(this,null);

        if (prefStore.isAppOpenAdStatus()) {
            timer = new SplashCountDownTimer(this);
            timer.start();
        } else {
            launchNextScreen();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer exists only while the app-open ad is on.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause cancels the countdown, so returning to this screen starts a new timer (only
        // when the app-open ad is on, as in onCreate).
        if (timer != null) {
            timer = new SplashCountDownTimer(this);
            timer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * First-time users go to WelcomeActivity and others to BrowserMainActivity; finish removes the
     * splash so Back does not return to it.
     */
    public void  launchNextScreen(){
        PreferenceStore prefStore = PreferenceStore.getInstance(this);
        Intent intent;
        if (prefStore.isFirstTimeUsers()) {
            intent = new Intent(SplashScreenActivity.this, WelcomeActivity.class);
        } else {
            intent = new Intent(SplashScreenActivity.this, BrowserMainActivity.class);
        }
        startActivity(intent);
        finish();
    }

}

/*
 * Runs the first-run screen: it styles the status bar for night mode, inflates the welcome layout
 * with asset fonts and the app name, seeds default quick-access data, and wires the button and the
 * terms link to click listeners. The static startOnBoarding resets the first-run preferences,
 * opens the onboarding screen and initialises push messaging. It reads the settings field, which
 * onCreate assigns.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.browser.data.QuickAccessController;
import app.click.ActivityClickListener;
import app.cache.PreferenceStore;

import com.lorbevel.browser.activity.QuickAccess.Super.OnBoardingActivity;

import fastweb.browser.mini.R;

import messaging.FcmManager;

public class FirstTimeUsersActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;
    ImageView logoImage;
    TextView welcomeText;
    TextView descText;
    TextView conditionsText;
    TextView agreeText;
    Button enterButton;
    private PreferenceStore settings;

    /**
     * Finishes this activity before starting OnBoardingActivity with the extra changeCountry set
     * to 36, then initialises FcmManager from the application context, which outlives the finished
     * activity. Calling this before onCreate has set settings throws a NullPointerException.
     */
    public static void startOnBoarding(FirstTimeUsersActivity firstTimeUsersActivity) {
        firstTimeUsersActivity.settings.resetChangeCountry();
        firstTimeUsersActivity.settings.setCurrentSystemTime(System.currentTimeMillis());
        firstTimeUsersActivity.settings.resetCountrySelectedPosition();
        firstTimeUsersActivity.settings.resetFirstTimeUsers();


        Intent intent = new Intent(firstTimeUsersActivity, OnBoardingActivity.class);
        intent.putExtra("changeCountry", 36);
        firstTimeUsersActivity.finish();
        firstTimeUsersActivity.startActivity(intent);
        FcmManager fcmManager = FcmManager.getInstance(firstTimeUsersActivity.getApplicationContext());
        fcmManager.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentApiVersion = Build.VERSION.SDK_INT;
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                // Night mode is not active, we're in day time
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                getWindow().getDecorView().setSystemUiVisibility(flags);
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're at night!
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                // Night mode also paints the status bar with the incognito color.
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
        setContentView(R.layout.ftu_activity);
        logoImage = (ImageView) findViewById(R.id.blueSkyLogo);


        enterButton = findViewById(R.id.enter_mi);



        logoImage.setImageResource(R.drawable.super_logo);


        // Quick-access defaults are seeded on each creation of this screen.
        QuickAccessController.getInstance(FirstTimeUsersActivity.this).seedDefaults(FirstTimeUsersActivity.this);
        conditionsText = findViewById(R.id.conditions);

        agreeText = findViewById(R.id.agree_text);
        welcomeText = findViewById(R.id.welcome_txt);

        descText = findViewById(R.id.desc);

        // Fonts are loaded from the assets folder by file name; a missing file makes
        // createFromAsset throw.
        welcomeText.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf"));
        descText.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf"));

        conditionsText.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf"));
        agreeText.setTypeface(Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf"));

        // Fills the argument of the welcome_to format string with the app_name string.
        String welcomeMessage = getResources().getString(R.string.welcome_to,getResources().getString(R.string.app_name));

        welcomeText.setText(welcomeMessage);


        // Assigned before any listener is attached; startOnBoarding needs it to be non-null.
        settings = PreferenceStore.getInstance(FirstTimeUsersActivity.this.getApplicationContext());
        // ORs in the underline bit so the paint flags already set are kept.
        conditionsText.setPaintFlags(conditionsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        conditionsText.setOnClickListener(new ViewActionClickListener(this, 2));
        enterButton.setOnClickListener(new ActivityClickListener(this, 1));
    }
}

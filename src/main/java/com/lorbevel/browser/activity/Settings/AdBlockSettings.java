/*
 * Shows a single on/off switch for ad blocking and saves each change straight away. onCreate reads
 * the incognito flag from the launching intent and the current ad-block state from
 * PreferenceStore, then colors the status bar and draws the toggle to match. Each tap flips the
 * local `adBlockEnabled` field, redraws the icon, writes the new value back through
 * PreferenceStore and empties the ad-block whitelist. Leaving through the back control or finish()
 * plays a horizontal slide animation.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.cache.PreferenceStore;
import app.browser.data.AdblockWhitelistManager;

import fastweb.browser.mini.R;

/**
 * Activity to toggle ad blocking
 */

public class AdBlockSettings extends AppCompatActivity {

    ImageView toggleImage;
    PreferenceStore preferences;

    /**
     * `incognito` stays false when the intent carries no extras; `adBlockEnabled` mirrors the
     * saved preference and is the only state the click listener reads.
     */
    boolean adBlockEnabled, incognito;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_block_settings);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            incognito = b.getBoolean("IsIncognito");
        }
        preferences = PreferenceStore.getInstance(this);
        adBlockEnabled = preferences.isAdBlockActive();

        // Only the night-mode bits of uiMode are tested; when night mode is undefined neither case
        // matches and the status bar keeps its default look.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode uses the incognito color whatever the incognito flag says;
                // SYSTEM_UI_FLAG_VISIBLE clears the light-status-bar flag so the icons draw light
                // on the dark bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));

                break;
            case Configuration.UI_MODE_NIGHT_NO:
                if (incognito) {
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices
                    // get a plain light gray bar instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A white bar needs dark icons, so the fullscreen flag is cleared and the
                        // light-status-bar flag is set before the color is applied.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }

                break;

        }

        TextView titleView = findViewById(R.id.settings_toolbar_title_textview);
        RelativeLayout backButton = findViewById(R.id.back);
        toggleImage = findViewById(R.id.adblockToggle);

        // The initial icon must match the stored value, because the click listener decides which
        // way to flip by reading `adBlockEnabled`.
        if (adBlockEnabled) {
            toggleImage.setImageResource(R.drawable.icons_toggle_on);
        } else {
            toggleImage.setImageResource(R.drawable.icons_toggle_off);
        }

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBlockEnabled) {
                    adBlockEnabled = false;
                    toggleImage.setImageResource(R.drawable.icons_toggle_off);
                } else {
                    adBlockEnabled = true;
                    toggleImage.setImageResource(R.drawable.icons_toggle_on);
                }
                // The whitelist is cleared on every toggle, whether blocking was just turned on or
                // off.
                PreferenceStore.setAdBlockEnabled(adBlockEnabled);
                //update the status change and clear existing white list
                AdblockWhitelistManager.getInstance().clearWhitelist();

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public final void finish() {
        // The transition is set right after super.finish() so the closing screen slides out rather
        // than using the default animation.
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }
}

/*
 * Hosts the settings screens as fragments in a single container under a shared toolbar. onCreate
 * adds the base SettingsFragment to the back stack on first launch, or finds the restored one by
 * tag after recreation. Back navigation then depends on the back stack depth. Closing with one
 * entry left finishes the activity, with an optional ad. The activity also restyles the status bar
 * for night or incognito mode, exposes setToolbarTitle for the hosted screens, and refreshes the
 * default-browser toggle after the result for request 29999 comes back.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorbevel.browser.activity.MultiActionClickListener;
import com.lorbevel.browser.activity.ThemableBrowserActivity;

import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;

import ads.AdManager;

import fastweb.browser.mini.R;

/**
 * Settings Activity encapsulating BaseSettings Fragment
 */

public class SettingsActivity extends ThemableBrowserActivity {

    private TextView titleView;

    /**
     * Holds the base settings fragment, either newly created or found by the "BaseSettings" tag;
     * onActivityResult checks it before calling into it.
     */
    Fragment currentFragment;
    PreferenceStore preferences;
    boolean incognito;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request the default-browser status is queried again. The fragment's toggle is
        // refreshed only if the tracked fragment is a SettingsFragment, and the success toast
        // appears only when the check returns true.
        if (requestCode == 29999) {
            boolean isDefaultBrowser = AppUtils.isDefaultBrowser(SettingsActivity.this);
            if (currentFragment instanceof SettingsFragment) {
                ((SettingsFragment) currentFragment).updateDefaultBrowserToggle();
            }
            if (isDefaultBrowser) {
                Toast.makeText(SettingsActivity.this,getResources().getString(R.string.set_default_browser_success_message),Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The base fragment is itself on the back stack, so a count of 1 means only the base
        // screen is showing.
        int backStackCount = this.getSupportFragmentManager().getBackStackEntryCount();
        // Finishing here, instead of popping the last entry, avoids leaving an empty container on
        // screen; the ad shown here depends on the news-activity ad preference.
        if (backStackCount == 1) {
            finish();
            if (preferences.isNewsActivityAd()) {
                AdManager.showAd(this);
            }
            return;
        }
        // Deeper screens are popped one level at a time, for example a count of 3 drops to 2.
        if (backStackCount > 1) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // With no back-stack entries the default behaviour runs, followed by the interstitial ad
        // if it is enabled.
        super.onBackPressed();
        if (preferences.isInterstitialAdEnable()) {
            AdManager.showAd(this);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The status bar is styled again on a configuration change delivered to the running
        // activity, before the superclass handles it.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            incognito = b.getBoolean("IsIncognito");
        }

        // setStatusBarMode depends on `incognito`, so the extras must be read first.
        setStatusBarMode();

        preferences = PreferenceStore.getInstance(this);
        titleView = findViewById(R.id.settings_toolbar_title_textview);
        ImageView backButton = findViewById(R.id.back);


        // After recreation the FragmentManager has already restored the fragment and its back
        // stack, so it is looked up by tag rather than added a second time.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentByTag("BaseSettings");
        } else {
            currentFragment = new SettingsFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.settings_container, currentFragment, "BaseSettings");
            // Adding the base fragment to the back stack makes the count start at 1, which
            // onBackPressed relies on.
            transaction.addToBackStack("Base Settings");
            transaction.commit();
        }
        backButton.setOnClickListener(new MultiActionClickListener(this, 2));
    }

    /**
     * Same rules as the other settings screens: night mode gets the incognito color, and day mode
     * uses the incognito color or white with dark icons on API 23+, falling back to light gray
     * below that.
     */
    public final void setStatusBarMode() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:

                if (incognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }

                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));


                break;

        }
    }
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.left_to_right_activity, R.anim.right_to_left_activity);
    }
    /**
     * Requires onCreate to have run, because `titleView` is only assigned there.
     */
    public final void setToolbarTitle(String title) {
        titleView.setText(title);
    }
}

/*
 * Base activity that applies the stored theme before creation and restarts itself on resume when
 * the theme or the tabs-in-drawer setting has changed since creation.
 */
package com.lorbevel.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.PreferenceStore;

import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

public abstract class ThemableBrowserActivity extends AppCompatActivity {

    private int themeMode;
    private boolean cachedLayoutFlag;

    PreferenceStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(BrowserApplication.getAppComponent() != null) {
            BrowserApplication.getAppComponent().getClass();
        }

        settings = PreferenceStore.getInstance(this);
        themeMode = settings.getTheme();

        cachedLayoutFlag = settings.isShowTabsInDrawer(!isXLargeScreen());

        // setTheme must run before super.onCreate so the views get the chosen style; 1 selects
        // dark, 2 selects black, and any other value keeps the manifest theme.
        if(themeMode == 1){
            setTheme(R.style.Theme_DarkTheme);
        } else if(themeMode == 2){
            setTheme(R.style.Theme_BlackTheme);
        }


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        int theme = settings.getTheme();

        boolean layout = settings.isShowTabsInDrawer(!isXLargeScreen());

        // Example: created with theme 0, then set to 1 elsewhere; onResume sees 1 != 0, finishes,
        // and starts a fresh instance of the same subclass.
        if (theme != themeMode || cachedLayoutFlag != layout) {
            finish();
            startActivity(new Intent(this, getClass()));
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            onWindowFocusGained();
        }
    }

    /**
     * Empty hook called each time the window gains focus.
     */
    void onWindowFocusGained() {

    }

    /**
     * True only for the XLARGE screen-size bucket; its negation is the default passed to
     * isShowTabsInDrawer.
     */
    final boolean isXLargeScreen() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

}

/*
 * Shows the ad blocker screen: an on/off toggle plus the saved statistics (blocked count, ad
 * percentage, data saved, time saved and threats averted), all read from PreferenceStore in
 * onCreate. The toolbar's back, clear and toggle views pass clicks to listener objects built with
 * numeric codes. The static methods take the activity as an argument and change its views and
 * stored values. animateClearCount counts the blocked total down to zero and, through
 * ClearCountUpdateListener and ClearResetListener, zeroes the stored statistics. toggleAdBlock
 * flips and stores the enabled flag.
 */
package com.lorbevel.browser.activity.adBlockController;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.binding.BrowserPageBinding;
import app.cache.PreferenceStore;
import com.lorbevel.browser.activity.BBDownload.ActionClickListener;
import com.lorbevel.browser.activity.Download.DownloadClickHandler;
import app.browser.data.AdblockWhitelistManager;
import app.handlers.DispatchClickListener;

import fastweb.browser.mini.R;

public class AdBlockerClearAc extends AppCompatActivity {

    /**
     * This is the value the clear animation counts down to.
     */
    public static final int DEFAULT_COUNT = 0;
    BrowserPageBinding binding;
    PreferenceStore preferences;
    /**
     * In-memory copy of the stored ad-block flag. toggleAdBlock flips it and writes it back.
     */
    Boolean enabled;
    /**
     * The statistics are read through this holder, while the toggle and the clear listeners use
     * preferences directly.
     */
    AdBlockDataHolder adBlockData;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BrowserPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adBlockData = new AdBlockDataHolder(this);
        preferences = PreferenceStore.getInstance(this);

        // status bar colors
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // In night mode, the status bar and header use a flat orange and the header image is
            // removed.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.orange_start));
            binding.topContainerView.setImageDrawable(null);
            binding.topContainerView.setBackgroundColor(getResources().getColor(R.color.orange_start));
        }

        // back button
        binding.toolbarBinding.leftIcon.setImageResource(R.drawable.ic_back_white);
        binding.toolbarBinding.leftIcon.setOnClickListener(new DownloadClickHandler(this, 10));

        // title view
        binding.toolbarBinding.headLineView.setText(R.string.ad_blocker);

        // delete
        binding.toolbarBinding.rightView.setText(R.string.clear_text);
        binding.toolbarBinding.rightView.setOnClickListener(new DispatchClickListener(this, 12));

        // colors
        binding.toolbarBinding.headLineView.setTextColor(getResources().getColor(R.color.white_every_mode));
        binding.toolbarBinding.rightView.setTextColor(getResources().getColor(R.color.white_every_mode));

        // toggle button
        enabled = preferences.isAdBlockActive();
        // The icon reflects the stored flag when the screen opens. toggleAdBlock keeps the icon in
        // step after that.
        if (enabled){
            binding.domainActionView.setImageResource(R.drawable.icons_toggle_on);
        }else {
            binding.domainActionView.setImageResource(R.drawable.icons_toggle_off);
        }
        binding.domainActionView.setOnClickListener(new ActionClickListener(this, 10));

        // ad block data
        binding.adTitleContainer.setText(String.valueOf(adBlockData.preferences.getAllTimeAdBlockCount()));
        binding.adsPerView.setText(String.valueOf(adBlockData.preferences.getAdsPercent()));
        // Units are appended here, so the texts read like "12KB" and "30s". ClearResetListener
        // writes the same forms with zero.
        binding.dataView.setText(String.valueOf(adBlockData.preferences.getDataSaved() + "KB"));
        binding.timeView.setText(String.valueOf(adBlockData.preferences.getEstTimeSaved() + "s"));
        binding.thrView.setText(String.valueOf("" + adBlockData.preferences.getThreatsAverted()));
    }

    // clear data clear actions handler
    public static void animateClearCount(AdBlockerClearAc activity) {
        // If the count already reads "0", nothing animates. The reset listener then never runs,
        // and the other statistics keep their values.
        if (activity.binding.adTitleContainer.getText().equals("0")){
            return;
        }
        // Animates from the displayed number down to DEFAULT_COUNT over 1.5 seconds; for example,
        // a shown 240 falls frame by frame to 0. parseInt throws if the text is not a plain
        // integer.
        ValueAnimator clearCountAnimator =
                ValueAnimator.ofInt(
                        Integer.parseInt(activity.binding.adTitleContainer.getText().toString()),
                        DEFAULT_COUNT);
        clearCountAnimator.setDuration(1500);  // Set the duration for the clearing animation
        clearCountAnimator.addUpdateListener(new ClearCountUpdateListener(activity));
        clearCountAnimator.addListener(new ClearResetListener(activity));
        clearCountAnimator.start();

    }

    // toggle button clear actions
    public static void toggleAdBlock(AdBlockerClearAc activity) {
        // The flag and the icon flip together, and the new value is then persisted.
        if (activity.enabled){
            activity.enabled = false;
            activity.binding.domainActionView.setImageResource(R.drawable.icons_toggle_off);
        }else {
            activity.enabled = true;
            activity.binding.domainActionView.setImageResource(R.drawable.icons_toggle_on);
        }
        PreferenceStore.setAdBlockEnabled(activity.enabled);
        AdblockWhitelistManager whitelistManager = AdblockWhitelistManager.getInstance();
        // Switching in either direction empties the ad-block whitelist.
        whitelistManager.clearWhitelist();
    }


}

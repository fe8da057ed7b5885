/*
 * Runs when the clear animation ends and resets the four remaining statistics to zero, both on
 * screen and in PreferenceStore.
 */
package com.lorbevel.browser.activity.adBlockController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClearResetListener extends AnimatorListenerAdapter {
    final AdBlockerClearAc activity;

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the animation ends
        activity.binding.adsPerView.setText("0");
        activity.binding.dataView.setText("0KB");
        activity.binding.timeView.setText("0s");
        activity.binding.thrView.setText("0");
        // Android also calls onAnimationEnd after a cancel, so these stored values are reset even
        // if the countdown is cut short.
        activity.preferences.setAdsPercent(0);
        activity.preferences.setDataSaved(0);
        activity.preferences.setEstTimeSaved(0);
        activity.preferences.setThreatsAverted(0);
    }
    ClearResetListener(AdBlockerClearAc a) {
        this.activity = a;
    }
}

/*
 * Updates the blocked-count text with each animated value while the clear animation runs, and sets
 * the stored all-time count to zero.
 */
package com.lorbevel.browser.activity.adBlockController;

import android.animation.ValueAnimator;

final class ClearCountUpdateListener implements ValueAnimator.AnimatorUpdateListener{

    final AdBlockerClearAc activity;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // when value changes
        activity.binding.adTitleContainer.setText(animation.getAnimatedValue().toString());
        // The stored count is zeroed on every frame rather than once, but the value written is the
        // same each time.
        activity.preferences.setAllTimeAdBlockCount(0);
    }

    ClearCountUpdateListener(AdBlockerClearAc a){
        this.activity = a;
    }
}

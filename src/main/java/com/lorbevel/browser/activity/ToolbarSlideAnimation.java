/*
 * Animation that slides the toolbar down from one full height above its place to rest, reporting
 * the revealed distance to the activity on each frame.
 */
package com.lorbevel.browser.activity;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ToolbarSlideAnimation extends Animation {

    final int toolbarHeight;

    final BrowserMainActivity activity;

    ToolbarSlideAnimation(BrowserMainActivity activity, int toolbarHeight) {
        this.activity = activity;
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transform) {
        // With a height of 120 at time 0.5, translationY is 60 and the toolbar sits at -60.
        float translationY = interpolatedTime * toolbarHeight;
        activity.mToolbarLayout.setTranslationY(translationY - toolbarHeight);
        activity.updateToolbarTranslation(translationY);
    }
}

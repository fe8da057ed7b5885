/*
 * Animation listener that sets one image to GONE when its animation finishes, so the view no
 * longer takes space or touches after a slide-out; start and repeat events do nothing.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class HideOnAnimationEndListener
        implements Animation.AnimationListener
{

    final ImageView imageView;

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    HideOnAnimationEndListener(ImageView imageview)
    {
        imageView = imageview;
    }
}

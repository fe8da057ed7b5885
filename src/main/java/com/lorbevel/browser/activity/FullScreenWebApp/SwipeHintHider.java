/*
 * Slides the fragment's swipe hint down by its own height over half a second, then hides it
 * through HideOnAnimationEndListener. updateProgress posts this task 20 seconds after it shows the
 * hint.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

final class SwipeHintHider
        implements Runnable
{
    final WebViewFragment fragment;

    @Override
    public final void run()
    {
        ImageView imageview = fragment.swipeHint;
        Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, imageview.getHeight());
        animation.setDuration(500L);
        // Fill-after holds the image at the lowered position until the end listener sets it to
        // GONE.
        animation.setFillAfter(true);
        imageview.startAnimation(animation);
        animation.setAnimationListener(new HideOnAnimationEndListener(imageview));
    }

    SwipeHintHider(WebViewFragment fragment1)
    {
        fragment = fragment1;
    }
}

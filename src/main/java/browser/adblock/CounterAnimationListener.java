/*
 * Copies each frame's animated integer into the controller's countText, so the label counts up
 * from 0 to the page's block count.
 */
package browser.adblock;

import android.animation.ValueAnimator;

public final class CounterAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final AdBlockDialogController owner;

    public CounterAnimationListener(AdBlockDialogController owner) {
        this.owner = owner;
    }

    @Override public final void onAnimationUpdate(ValueAnimator animation) {
        owner.countText.setText(String.valueOf(animation.getAnimatedValue()));
    }
}

/*
 * Animator listener that, when its animation ends, sets the given card's background to black,
 * parsed from the hex string each time it fires.
 */
package app.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

import com.google.android.material.card.MaterialCardView;

final class CardColorResetListener extends AnimatorListenerAdapter {
    final MaterialCardView card;

    @Override
    public final void onAnimationEnd(Animator animation) {
        int color = Color.parseColor("#000000");
        this.card.setCardBackgroundColor(color);
    }

    CardColorResetListener(MaterialCardView cardViewInstance) {
        super();
        this.card = cardViewInstance;
    }
}

/*
 * Listener that, when a card's animation ends, sets that card's background to one fixed color, the
 * same color TabListAdapter sets directly when no animation plays.
 */
package app.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;

import com.google.android.material.card.MaterialCardView;

final class TabCardColorListener extends AnimatorListenerAdapter
{
    final MaterialCardView card;

    @Override
    public final void onAnimationEnd(Animator animator) {
        int parsedColor = Color.parseColor("#1A73E8");
        this.card.setCardBackgroundColor(parsedColor);
    }

    TabCardColorListener(final MaterialCardView card) {
        super();
        this.card = card;
    }
}

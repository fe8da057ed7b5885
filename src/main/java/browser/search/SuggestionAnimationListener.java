/*
 * Finishes an animated slide-in of the search overlay. When it ends, it clears the owner's
 * animated flag so later shows skip the animation, makes the child view visible, and runs
 * showSuggestionsNow, then cancels and clears the animation and removes itself as its listener.
 */
package browser.search;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class SuggestionAnimationListener implements Animation.AnimationListener {
    final SearchSuggestions owner;
    final RelativeLayout layoutView;

    SuggestionAnimationListener(SearchSuggestions searchSuggestions, RelativeLayout relativeLayout) {
        owner = searchSuggestions;
        layoutView = relativeLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.animated = false;
        owner.childView.setVisibility(View.VISIBLE);
        owner.showSuggestionsNow();

        if (layoutView.getAnimation() != null) {
            layoutView.getAnimation().cancel();
        }
        animation.cancel();
        layoutView.clearAnimation();
        animation.setAnimationListener(null);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}

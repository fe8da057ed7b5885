package browser.search;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Finishes the slide-out started by hideSuggestions.
 */
final class HideAnimationListener implements Animation.AnimationListener {
    final SearchSuggestions owner;
    final RelativeLayout layoutView;

    HideAnimationListener(SearchSuggestions searchSuggestions, RelativeLayout relativeLayout) {
        owner = searchSuggestions;
        layoutView = relativeLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Later show and hide calls take the immediate path, as after the slide-in.
        owner.animated = false;
        owner.clearSearchListeners();
        animation.setAnimationListener(null);
        layoutView.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}

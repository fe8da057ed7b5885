/*
 * Forwards a click on the ad-block dialog's toggle to the static SearchSuggestions.toggleAdBlock,
 * passing the owner, toggle image, preference store and context captured at construction; the
 * clicked view itself is not passed on.
 */
package browser.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.cache.PreferenceStore;

/**
 * The toggle of the overlay's ad-block dialog.
 */
final class AdBlockToggleListener implements View.OnClickListener {
    final SearchSuggestions owner;
    final ImageView toggleView;
    final PreferenceStore preferenceStore;
    final Context context;

    AdBlockToggleListener(SearchSuggestions owner, ImageView toggleView, PreferenceStore preferenceStore, Context context) {
        this.owner = owner;
        this.toggleView = toggleView;
        this.preferenceStore = preferenceStore;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        SearchSuggestions.toggleAdBlock(owner, toggleView, preferenceStore, context);
    }
}

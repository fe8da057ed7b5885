/*
 * Forwards a tapped dropdown row to the static SearchSuggestions.onSuggestionItemClick, passing
 * the owner and search view captured at construction plus the row's view and position; the parent
 * and row id are dropped.
 */
package browser.search;

import android.view.View;
import android.widget.AdapterView;

import com.lorbevel.browser.view.SearchView;

/**
 * A tapped dropdown row goes to SearchSuggestions.onSuggestionItemClick.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final SearchSuggestions owner;
    final SearchView searchView;

    SuggestionItemClickListener(SearchSuggestions owner, SearchView searchView) {
        this.owner = owner;
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchSuggestions.onSuggestionItemClick(owner, searchView, view, position);
    }
}

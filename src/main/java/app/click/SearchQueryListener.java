/*
 * Search box listener for the downloads screen. It feeds each text change to the adapter's Filter
 * and does nothing while no adapter exists.
 */
package app.click;

import androidx.appcompat.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {

    SearchQueryListener() {
    }

    // Filters the download list by the typed text.
    @Override
    public final boolean onQueryTextChange(String query) {
        if (DownloadsFragment.adapter != null) {
            DownloadsFragment.adapter.getFilter().filter(query);
        }
        // Returning false leaves the SearchView free to run its own handling after the filter
        // request.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }
}

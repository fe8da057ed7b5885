/*
 * Filters the shared downloading adapter on every text change and returns false for both events,
 * so the SearchView keeps its default handling.
 */
package app.download.ui;

import androidx.appcompat.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    SearchQueryListener() {
    }

    @Override
    public boolean onQueryTextChange(String str) {
        if (DownloadingFragment2.adapter == null) {
            return false;
        }
        DownloadingFragment2.adapter.getFilter().filter(str);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        return false;
    }
}

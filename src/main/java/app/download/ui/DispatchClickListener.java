/*
 * Single click handler whose kind code, fixed at construction, chooses one of nine calls and
 * decides how the stored object is cast. Codes 0 to 7 each expect one owner type, from
 * MultiDownloadAdapter for 0 to SearchSuggestions for 7. Every other code, negatives included,
 * treats the object as a TabManagerFragment. A non-null object of the wrong type is accepted at
 * construction and fails with ClassCastException only when the view is clicked.
 */
package app.download.ui;

import android.view.View;

import app.media.BookmarkAdapter;
import app.speeddial.HomeAdapter;
import app.tabs.TabManagerFragment;
import browser.search.SearchSuggestions;

import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash12;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    /**
     * The arguments come object first and kind second, the reverse of the field order above.
     */
    public DispatchClickListener(Object first, int kind) {
        this.kind = kind;
        this.first = first;
    }
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                MultiDownloadAdapter owner = (MultiDownloadAdapter) first;
                MultiDownloadAdapter.downloadSelected(owner);
                break;
            }
            case 1: {
                FullScreenWebViewActivity a = (FullScreenWebViewActivity) first;
                FullScreenWebViewActivity.closeFabMenu(a);
                break;
            }
            case 2: {
                HomeAdapter owner = (HomeAdapter) first;
                HomeAdapter.showSearchEngineDialog(owner);
                break;
            }
            case 3: {
                BookmarkAdapter owner = (BookmarkAdapter) first;
                BookmarkAdapter.toggleSelectAll(owner);
                break;
            }
            case 4: {
                HistoryListAdapter owner = (HistoryListAdapter) first;
                HistoryListAdapter.toggleSelectAll(owner);
                break;
            }
            case 5: {
                StatusSaverMain owner = (StatusSaverMain) first;
                StatusSaverMain.hideTooltip(owner);
                break;
            }
            case 6: {
                StatusSaverSplash12 owner = (StatusSaverSplash12) first;
                // This is the only branch that calls an instance method on the owner instead of a
                // static helper that takes the owner.
                owner.onBackPressed();
                break;
            }
            case 7: {
                SearchSuggestions owner = (SearchSuggestions) first;
                SearchSuggestions.showAdBlockDialog(owner);
                break;
            }
            // Reached for kind 8 and for any value outside 0 to 7.
            default: {
                TabManagerFragment owner = (TabManagerFragment) first;
                TabManagerFragment.handleBack(owner);
                break;
            }
        }
    }
}

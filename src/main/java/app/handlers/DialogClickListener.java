/*
 * Dispatches clicks from dialogs, list rows and a snackbar to static helpers on the screen or
 * adapter that owns them. The action code picks the helper. The target is cast to that helper's
 * owner type, and extra is cast to the item, view holder, dialog or snackbar the helper acts on.
 * Both casts happen only at click time, so a wrong combination passed to the constructor shows up
 * as a ClassCastException on the click, not at construction.
 */
package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Sites.HistoryFragment;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;
import com.google.android.material.snackbar.Snackbar;

import app.download.ui.MultiDownloadAdapter;
import app.download.model.DownloadItem;
import browser.search.SearchSuggestions;
import app.settings.fragment.ClearDataFragment;
import app.speeddial.HistoryAdapter;
import app.speeddial.SpeedDialAdapter;
import app.browser.utils.AppUtils;
import app.browser.web.BrowserChromeClient;

public final class DialogClickListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    /**
     * Second argument for the chosen helper; for code 0 it must be the Dialog that is closed after
     * the request.
     */
    public final Object extra;
    public final Object target;

    public DialogClickListener(int action, Object target, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                // Asks the target activity to become the default browser first, then closes the
                // dialog held in extra.
                AppUtils.requestDefaultBrowser((Activity) this.target);
                ((Dialog) extra).dismiss();
                return;
            case 1:
                MultiDownloadAdapter.openReportFile((MultiDownloadAdapter) this.target, (DownloadItem) extra);
                return;
            case 2:
                HistoryAdapter.showAddBookmarkDialog((HistoryAdapter) this.target, (HistoryAdapter.HistoryItemViewHolder) extra);
                return;
            case 3:
                SpeedDialAdapter.openQuickAccessUrl((SpeedDialAdapter) this.target, (SpeedDialAdapter.QuickAccessItem) extra);
                return;
            case 4:
                // Codes 4, 5 and 7 all pass the dialog along, so each helper can close it as part
                // of its own action.
                ClearDataFragment.clearSelectedData((ClearDataFragment) this.target, (Dialog) extra);
                return;
            case 5:
                HistoryFragment.onDeleteAllConfirmed((HistoryFragment) this.target, (Dialog) extra);
                return;
            case 6:
                HistoryListAdapter.onHeaderClick((HistoryListAdapter) this.target, (HistoryListAdapter.HeaderViewHolder) extra);
                return;
            case 7:
                SearchSuggestions.confirmClearHistory((SearchSuggestions) this.target, (Dialog) extra);
                return;
            default:
                // Codes 8 and above all land here, treating target as the Chrome client and
                // passing the snackbar held in extra.
                BrowserChromeClient.openLocationSettings((BrowserChromeClient) this.target, (Snackbar) extra);
                return;
        }
    }
}

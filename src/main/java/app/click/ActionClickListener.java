/*
 * Routes a single click to one of several static handlers on screens and adapters, chosen by an
 * integer action code fixed at construction. The target and argument are stored as plain Objects
 * and cast at click time to the types that action expects. A listener built with mismatched
 * objects therefore fails with ClassCastException only when the view is tapped. One listener class
 * serves dialogs, adapters and activities without a separate inner class for each.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Download.DownloadsProActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.OnBoardingActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;

import app.download.ui.MultiDownloadAdapter;
import app.speeddial.HomeAdapter;
import app.speeddial.SpeedDialAdapter;
import suggest.HistoryAdapter;
import suggest.SuggestionAdapter;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick, and with it the concrete types that target and argument must
     * have.
     */
    public final int action;
    public final Object target;
    public final Object argument;

    public ActionClickListener(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                DownloadedListFragment.confirmDeleteAll((DownloadedListFragment) target, (Dialog) argument);
                break;
            case 2:
                BrowserMainActivity.resetRateUsAndDismiss((BrowserMainActivity) target, (Dialog) argument);
                break;
            case 3:
                // This is the only branch that also forwards the clicked view to its handler.
                DownloadsProActivity.closePopup((DownloadsProActivity) target, (Dialog) argument, v);
                break;
            case 4:
                MultiDownloadAdapter.openBeanFile((MultiDownloadAdapter) target, (VideoDownloaderBean) argument);
                break;
            case 5:
                OnBoardingActivity.advancePage((OnBoardingActivity) target, (ViewPager2) argument);
                break;
            case 6:
                SpeedDialAdapter.openBookmarkItem((SpeedDialAdapter) target, (SpeedDialAdapter.BookmarkItem) argument);
                break;
            case 7:
                HomeAdapter.showSearchSuggestions((HomeAdapter) target, (HomeAdapter.SearchEngineHolder) argument);
                break;
            case 8:
                ClearDataActivity.clearAllData((ClearDataActivity) target, (Dialog) argument);
                break;
            case 9:
                HistoryAdapter.handleEntryClick((HistoryAdapter) target, (HistoryAdapter.HistoryEntry) argument);
                break;
            // Any unlisted code, for example 1 or 42, is treated as a suggestion click, so target
            // must be a SuggestionAdapter and argument a SuggestionBean.
            default:
                SuggestionAdapter.openSuggestion((SuggestionAdapter) target, (SuggestionBean) argument);
                break;
        }
    }
}

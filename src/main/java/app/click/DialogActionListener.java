/*
 * Dispatches a click to one of ten actions by kind, passing along two values captured at
 * construction. Those values are an owner object and an extra, such as a Dialog or a ViewHolder.
 * Both are cast inside onClick, so the triple must match or the click throws ClassCastException.
 * Kinds 0 to 8 each have their own case, and every other value falls to the trending branch.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;

import app.settings.fragment.ClearDataFragment;
import app.speeddial.HomeAdapter;
import app.speeddial.SpeedDialAdapter;
import app.media.BookmarkAdapter;
import suggest.TrendingAdapter;

import java.util.ArrayList;

public final class DialogActionListener implements View.OnClickListener {

    /**
     * Owner of the action: an adapter, activity or fragment, depending on kind.
     */
    public final Object target;
    /**
     * Second argument: a Dialog for kinds 0, 1, 4, 5 and 6, a list item for 2, or a ViewHolder for
     * 3, 7, 8 and the default branch.
     */
    public final Object extra;

    public DialogActionListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        Object extra = this.extra;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                DownloadAdapter.hideKeyboardAndDismiss((DownloadAdapter) target, (Dialog) extra, view);
                return;
            case 1:
                BrowserMainActivity.clearIncognitoAndDismiss((BrowserMainActivity) target, (Dialog) extra);
                return;
            case 2:
                SpeedDialAdapter.openAffinityUrl((SpeedDialAdapter) target, (SpeedDialAdapter.AffinityItem) extra);
                return;
            case 3:
                HomeAdapter.showMostVisitedMenu((HomeAdapter) target, (HomeAdapter.MostVisitedHolder) extra);
                return;
            case 4:
                HomeAdapter.hideMostVisited((HomeAdapter) target, (Dialog) extra);
                return;
            case 5:
                ClearDataActivity.clearSelectedData((ClearDataActivity) target, (Dialog) extra);
                return;
            case 6:
                ClearDataFragment.clearAllData((ClearDataFragment) target, (Dialog) extra);
                return;
            case 7:
                BookmarkAdapter.onItemClicked((BookmarkAdapter) target, (BookmarkAdapter.BookmarkViewHolder) extra);
                return;
            case 8:
                HistoryListAdapter.onItemClick((HistoryListAdapter) target, (HistoryListAdapter.BookmarkViewHolder) extra);
                return;
            // The position is read from the holder at click time, so it reflects moves since
            // binding. RecyclerView gives -1 (NO_POSITION) when the holder has no current
            // position.
            default:
                TrendingAdapter trendingAdapter = (TrendingAdapter) target;
                RecyclerView.ViewHolder holder = (TrendingAdapter.TrendingViewHolder) extra;
                ArrayList trendingItems = TrendingAdapter.trendingItems;
                trendingAdapter.selectTrending(holder.getAdapterPosition());
        }
    }

    /**
     * Fixed at construction; it selects the case in onClick.
     */
    public final int kind;
}

/*
 * Routes one view click to one of three static adapter helpers. The helper is chosen by the
 * integer type fixed at construction, and the stored adapter and two arguments are cast to the
 * types that helper expects.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.activity.Sites.HistoryListAdapter;
import com.google.android.material.textfield.TextInputEditText;

import app.speeddial.HomeAdapter;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter owner;
    public final Object arg1;
    public final Object arg2;

    /**
     * Nothing is checked here. Owner, arguments and type are only stored in final fields, so one
     * dispatcher makes the same call on every click.
     */
    public ClickDispatcher(RecyclerView.Adapter owner, Object arg1, Object arg2, int type) {
        this.type = type;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void onClick(View view) {
        // A mismatched owner or argument fails its cast with ClassCastException at click time, not
        // at construction. Any type other than 0 or 1 goes to the history branch.
        switch (this.type) {
            case 0:
                DownloadingAdapter.retryDownloadTask((DownloadingAdapter) this.owner, (DownloadBean) this.arg1, (DownloadingAdapter.DownloadViewHolder) this.arg2);
                return;
            case 1:
                HomeAdapter.submitDownloadUrl((HomeAdapter) this.owner, (TextInputEditText) this.arg1, (Dialog) this.arg2);
                return;
            default:
                HistoryListAdapter.toggleSection((HistoryListAdapter) this.owner, (HistoryBean) this.arg1,
                        (HistoryListAdapter.HeaderViewHolder) this.arg2);
                return;
        }
    }
}

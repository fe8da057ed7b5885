package app.click;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapters.InputDialogAdapter;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.google.android.material.textfield.TextInputEditText;

/**
 * One click listener shared by three adapters. The type picks the handler, and owner, arg1 and
 * arg2 must match what that handler casts them to, or the click fails with a cast error.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter owner;
    public final Object arg1;
    public final Object arg2;

    public ClickDispatcher(RecyclerView.Adapter owner, Object arg1, Object arg2, int type) {
        this.type = type;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:
                DownloadingAdapter.retryDownloadTask((DownloadingAdapter) this.owner, (DownloadBean) this.arg1, (DownloadingAdapter.DownloadViewHolder) this.arg2);
                return;
            case 1:
                InputDialogAdapter.applyDialogInput((InputDialogAdapter) this.owner, (TextInputEditText) this.arg1, (Dialog) this.arg2);
                return;
            // Any type other than 0 or 1 goes to the history item handler.
            default:
                com.lorbevel.browser.activity.Sites.HistoryAdapter.onHistoryItemClick((com.lorbevel.browser.activity.Sites.HistoryAdapter) this.owner, (HistoryBean) this.arg1,
                        (com.lorbevel.browser.activity.Sites.HistoryAdapter.HistoryViewHolder) this.arg2);
                return;
        }
    }
}

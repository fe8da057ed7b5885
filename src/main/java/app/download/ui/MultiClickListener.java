/*
 * Shared click handler that holds four untyped objects and a kind code; onClick casts the objects
 * to the types that kind's static method expects and passes them in order. Kind 0 calls
 * MultiDownloadAdapter.onDeleteConfirmed, kind 1 calls NewsActivity.saveQuickWebsite, and any
 * other kind calls AdBlockDialogController.toggleAdBlock. A non-null object of the wrong type is
 * accepted at construction and throws ClassCastException only on click.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevel.browser.activity.NewsActivity;
import com.lorbevel.browser.beans.QuickWebsiteBean;
import com.google.android.material.textfield.TextInputEditText;

import browser.adblock.AdBlockDialogController;
import app.download.model.DownloadItem;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Objects come first and kind last, unlike SwitchClickListener and TaskRunnable, which take
     * kind first.
     */
    public MultiClickListener(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                MultiDownloadAdapter owner = (MultiDownloadAdapter) first;
                MultiDownloadAdapter.ItemViewHolder holder = (MultiDownloadAdapter.ItemViewHolder) second;
                DownloadItem item = (DownloadItem) third;
                Dialog dialog = (Dialog) fourth;
                MultiDownloadAdapter.onDeleteConfirmed(owner, holder, item, dialog);
                break;
            }
            case 1: {
                NewsActivity a = (NewsActivity) first;
                TextInputEditText et = (TextInputEditText) second;
                QuickWebsiteBean bean = (QuickWebsiteBean) third;
                Dialog dialog = (Dialog) fourth;
                NewsActivity.saveQuickWebsite(a, et, bean, dialog);
                break;
            }
            // Covers kind 2 and every other value; here the fourth object must be a Context.
            default: {
                AdBlockDialogController owner = (AdBlockDialogController) first;
                ImageView icon0 = (ImageView) second;
                TextView tv = (TextView) third;
                Context context = (Context) fourth;
                AdBlockDialogController.toggleAdBlock(owner, icon0, tv, context);
                break;
            }
        }
    }
}

/*
 * Handles confirm-style button clicks for several screens, choosing the action from an integer
 * type and casting owner, data and extra to what that action takes. Type 0 is the open-URL
 * dialog's confirm button. It starts BrowserMainActivity with the typed text as a search key in a
 * new tab, then dismisses the dialog and finishes the download screen. The other types forward to
 * static helpers for downloads, history and the ad-block toggle.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.beans.HistoryBean;

import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.click.DownloadingAdapter;
import app.speeddial.HistoryAdapter;

public final class DialogButtonClickListener implements View.OnClickListener {
    /**
     *  Switch ID
     */
    private final int type;

    /**
     *  Owner
     */
    private final Object owner;

    /**
     *  Data
     */
    private final Object data;

    /**
     *  Extra
     */
    private final Object extra;

    /**
     * Constructor
     * @param type type value
     * @param owner owner
     * @param data data
     * @param extra extra
     */
    public DialogButtonClickListener(int type, Object owner, Object data, Object extra) {
        this.type = type;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }


    @Override
    public final void onClick(final View v) {
        switch (this.type) {
            case 0: {
                BBDownloadActivity bBDownloadActivity = (BBDownloadActivity) this.owner;
                EditText editText = (EditText) this.data;
                Dialog dialog2 = (Dialog) this.extra;
                int defaultIndex = BBDownloadActivity.DEFAULT_TAB_INDEX;
                // The text is used as typed, with no trimming; an empty field still launches the
                // browser with an empty key.
                String searchKey = editText.getText().toString();
                Intent intent = new Intent(bBDownloadActivity, BrowserMainActivity.class);
                //Enter the intent extra
                intent.putExtra("OpenNewTab", true);
                intent.putExtra("SearchKey", searchKey);
                //Close the input method
                bBDownloadActivity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                bBDownloadActivity.startActivity(intent);
                //关闭下载页面
                dialog2.dismiss();
                bBDownloadActivity.finish();
                break;
            }
            case 1:
                DownloadingAdapter.retryDownload((DownloadingAdapter) this.owner, (DownloadBean) this.data, (DownloadingAdapter.DownloadViewHolder) this.extra);
                break;
            case 2: {
                HistoryAdapter.toggleSection((HistoryAdapter) this.owner, (HistoryBean) this.data, (HistoryAdapter.HistoryHeaderViewHolder) this.extra);
                break;
            }
            // Covers 3 and every other unmatched value. Here the owner is an ImageView and the
            // data the PreferenceStore, so the argument roles differ from the other cases.
            default:
                AppUtils.toggleAdBlock((ImageView) this.owner, (PreferenceStore) this.data, (Context) this.extra);
                break;
        }
    }
}

/*
 * Routes a click to one of several small actions picked by an integer type, casting the stored
 * owner and argument to the types each action needs. Type 0 closes the download screen's open-URL
 * dialog without searching; the other types delegate to static handlers on adapters, fragments and
 * controllers. Nothing is checked at construction, so a wrong pairing fails with
 * ClassCastException on click.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorbevel.browser.activity.Sites.BookmarkListFragment;
import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderActivity;

import app.click.DownloadingAdapter;
import app.media.BookmarkAdapter;
import app.speeddial.HistoryAdapter;
import app.speeddial.HomeAdapter;

import browser.adblock.AdBlockDialogController;

/**
 * Shared click listener. The argument field holds whatever the case needs: a
 * DownloadBean for 1, a view holder for 2, a Context for 7 and a String for the default case.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     *  Switch ID
     */
    private final int type;

    /**
     *  Owner
     */
    private final Object owner;

    /**
     *  Argument, usually the dialog
     */
    private final Object argument;

    /**
     * Constructor
     * @param type type
     * @param owner owner
     * @param argument argument
     */
    public DialogActionClickListener(int type, Object owner, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0: {
                BBDownloadActivity bBDownloadActivity = (BBDownloadActivity) this.owner;
                Dialog dialog2 = (Dialog) this.argument;
                // The keyboard is hidden with the clicked view's window token before dismissing,
                // while that token still belongs to a showing window.
                bBDownloadActivity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog2.dismiss();
                break;
            }
            case 1:
                DownloadingAdapter.openFileOnClick((DownloadingAdapter) this.owner, (DownloadBean) this.argument);
                break;
            case 2: {
                HistoryAdapter.returnUrlResult((HistoryAdapter) this.owner, (HistoryAdapter.HistoryHeaderViewHolder) this.argument);
                break;
            }
            case 3:
                HomeAdapter.applySearchEngine((HomeAdapter) this.owner, (Dialog) this.argument);
                break;
            case 5:
                BookmarkListFragment.deleteAllItems((BookmarkListFragment) this.owner, (Dialog) this.argument);
                break;
            case 6:
                BookmarkAdapter.onDeleteConfirmed((BookmarkAdapter) this.owner, (Dialog) this.argument);
                break;
            case 7:
                AdBlockDialogController.openClearPage((AdBlockDialogController) this.owner, (Context) this.argument);
                break;
            // There is no case 4, so type 4 and any value outside 0 to 7 end up here. Those
            // listeners must carry a VideoDownloaderActivity owner and a String argument, and the
            // clicked view is passed along too.
            default:
                VideoDownloaderActivity.onSdDownloadClick((VideoDownloaderActivity) this.owner, (String) this.argument, view);
                break;
        }
    }
}

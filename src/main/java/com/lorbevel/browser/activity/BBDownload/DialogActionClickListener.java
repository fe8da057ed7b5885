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
 * Shared click listener. Despite its name, the dialog field holds whatever the case needs: a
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
    private final Object object;

    /**
     *  Argument, usually the dialog
     */
    private final Object dialog;

    /**
     * Constructor
     * @param type type
     * @param object object
     * @param dialog dialog
     */
    public DialogActionClickListener(int type, Object object, Object dialog) {
        this.type = type;
        this.object = object;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View notUsed) {
        switch (this.type) {
            // Cancel of the open-URL dialog: it hides the keyboard using the button's window token
            // and dismisses the dialog, but the activity stays open.
            case 0: {
                BBDownloadActivity bBDownloadActivity = (BBDownloadActivity) this.object;
                Dialog dialog2 = (Dialog) this.dialog;
                bBDownloadActivity.inputMethodManager.hideSoftInputFromWindow(notUsed.getWindowToken(), 0);
                dialog2.dismiss();
                break;
            }
            case 1:
                DownloadingAdapter.openFileOnClick((DownloadingAdapter) this.object, (DownloadBean) this.dialog);
                break;
            case 2: {
                HistoryAdapter.returnUrlResult((HistoryAdapter) this.object, (HistoryAdapter.HistoryHeaderViewHolder) this.dialog);
                break;
            }
            case 3:
                HomeAdapter.applySearchEngine((HomeAdapter) this.object, (Dialog) this.dialog);
                break;
            case 5:
                BookmarkListFragment.deleteAllItems((BookmarkListFragment) this.object, (Dialog) this.dialog);
                break;
            case 6:
                BookmarkAdapter.onDeleteConfirmed((BookmarkAdapter) this.object, (Dialog) this.dialog);
                break;
            case 7:
                AdBlockDialogController.openClearPage((AdBlockDialogController) this.object, (Context) this.dialog);
                break;
            default:
                // Only this case passes the clicked view on; any type outside 0 to 7 lands here.
                VideoDownloaderActivity.onSdDownloadClick((VideoDownloaderActivity) this.object, (String) this.dialog, notUsed);
                break;
        }
    }
}

/*
 * Dispatches clicks for several screens through one listener: the constructor stores an integer
 * kind and a target object, and onClick switches on kind, casts target to the type that kind
 * expects and calls into it. The two must match, because a target of another type makes the cast
 * throw ClassCastException when the click happens. Kind 0 builds the open-URL popup of the
 * downloads screen and wires up its text field, confirm button and cancel button.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.SpeedDialActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverSplash;
import com.lorbevel.browser.activity.adBlockController.AdBlockerClearAc;

import fastweb.browser.mini.R;

import browser.search.SearchSuggestions;

import app.tabs.TabManagerFragment;

import app.click.ActionClickListener;

import app.dialog.DialogHelper;

public final class DownloadClickHandler implements View.OnClickListener {

    /**
     * Chooses the branch in onClick; values 0 to 3 and 5 to 9 have their own cases, and every
     * other value reaches the default branch.
     */
    public final int kind;
    /**
     * The expected concrete type depends on kind; for example kind 0 expects a
     * DownloadsProActivity and kind 1 a Dialog.
     */
    public final Object target;

    @Override
    public final void onClick(View v) {

        switch (this.kind) {
            case 0:
                final DownloadsProActivity downloadsActivity = (DownloadsProActivity)this.target;

                // Brings the keyboard up before the popup is built, so the user can type the URL
                // as soon as it opens.
                downloadsActivity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                final Dialog dialog = new Dialog(downloadsActivity);
                LayoutInflater inflater = downloadsActivity.getLayoutInflater();
                // Inflated with a null parent because the view becomes the dialog's whole content.
                View dialogLayout = inflater.inflate(R.layout.download_open_url_popup, null);
                dialog.setContentView(dialogLayout);

                TextView download = dialogLayout.findViewById(R.id.confirm_button);

                TextView cancel = dialogLayout.findViewById(R.id.cancel_popup);

                final EditText enterDownloadElement = dialogLayout.findViewById(R.id.enter_url);
                // Pressing Enter, Done or Go in the field runs the same open-URL steps as the
                // confirm button, through UrlEditorActionListener.
                enterDownloadElement.setOnEditorActionListener(new UrlEditorActionListener(downloadsActivity, enterDownloadElement, dialog));

                // The confirm button passes the field to openUrlFromPopup, which starts the
                // browser and finishes the activity.
                download.setOnClickListener(view -> DownloadsProActivity.openUrlFromPopup(downloadsActivity, enterDownloadElement, dialog, view));

                cancel.setOnClickListener(new ActionClickListener(3, downloadsActivity, dialog));

                // The transparent background, the width call and show all sit behind this check,
                // so the popup appears only when the dialog has a window.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.setDialogWidth(downloadsActivity, dialog);
                    dialog.show();
                }
                break;

            case 1:
                final Dialog dialog2 = (Dialog)this.target;

                dialog2.dismiss();
                break;

            case 2:
                final FullScreenWebViewActivity fullScreenWebActivity = (FullScreenWebViewActivity)this.target;
                FullScreenWebViewActivity.reloadPage(fullScreenWebActivity);
                break;

            case 3:
                final SpeedDialActivity speedDialActivity = (SpeedDialActivity)this.target;

                SpeedDialActivity.hideKeyboardAndFinish(speedDialActivity, v);
                break;

            case 5:
                final ClearDataActivity clearDataActivity = (ClearDataActivity)this.target;

                ClearDataActivity.onClearClicked(clearDataActivity);
                break;

            case 6:
                final StatusSaverMain statusSaverMain = (StatusSaverMain)this.target;

                StatusSaverMain.hideWaSelector(statusSaverMain);
                break;

            case 7:
                final StatusSaverSplash installStartActivity = (StatusSaverSplash)this.target;

                installStartActivity.finish();
                break;

            case 8:
                final SearchSuggestions searchSuggestions1 = (SearchSuggestions)this.target;

                SearchSuggestions.openCopiedUrl(searchSuggestions1);
                break;

            case 9:
                final TabManagerFragment dlgFilterContents = (TabManagerFragment)this.target;

                TabManagerFragment.dismissDialog(dlgFilterContents);
                break;

            default:
                // Any kind without its own case lands here and casts target to AdBlockerClearAc
                // before finishing it.
                final AdBlockerClearAc adBlockerClearAc = (AdBlockerClearAc)this.target;

                adBlockerClearAc.finish();
                break;
        }

    }

    /**
     * Argument order is target then kind; for example new DownloadClickHandler(this, 0) in
     * DownloadsProActivity builds the popup handler.
     */
    public DownloadClickHandler(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}

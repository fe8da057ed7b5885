/*
 * Dispatches a single click to one of eleven actions chosen by an integer fixed at construction,
 * casting the stored target to the type that action expects. Type 0 builds and shows the download
 * screen's open-URL dialog. It wires the dialog's text field and two buttons to
 * SearchEditorActionListener, DialogButtonClickListener and DialogActionClickListener, which all
 * reach back into the same activity for its keyboard manager. Types 1 to 9 forward to static
 * helpers or to the finish and back handling of other screens, and every other value goes to the
 * ad-block toggle. A target that does not match its type fails with ClassCastException only when
 * the view is clicked.
 */
package com.lorbevel.browser.activity.BBDownload;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.QuickAccess.Super.DownloadHelperActivity;
import com.lorbevel.browser.activity.Settings.ClearDataActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusInfoActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusSaverMain;
import com.lorbevel.browser.activity.adBlockController.AdBlockerClearAc;

import app.dialog.DialogHelper;

import app.download.ui.DownloadingFragment3;
import app.download.ui.MultiDownloadAdapter;

import app.speeddial.HomeAdapter;

import browser.search.SearchSuggestions;

import fastweb.browser.mini.R;

/**
 * Holds no mutable state; target and type are fixed for the listener's lifetime, so a view that
 * needs another action needs a new instance.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Switch ID
     */
    private final int type;

    /**
     * And the host
     */
    private final Object target;

    /**
     * Constructor
     *
     * @param target Target
     */
    public ActionClickListener(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(final View notUsed) {
        switch (type) {
            case 0: {
                BBDownloadActivity bBDownloadActivity = (BBDownloadActivity) target;
                // The keyboard is raised before the dialog is built.
                bBDownloadActivity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                final Dialog dialog = new Dialog(bBDownloadActivity);
                final View view = bBDownloadActivity.getLayoutInflater().inflate(R.layout.download_open_url_popup, null);
                dialog.setContentView(view);
                TextView confirmPopup = view.findViewById(R.id.confirm_button);
                TextView cancelPopup = view.findViewById(R.id.cancel_popup);
                final EditText enterUrl = view.findViewById(R.id.enter_url);
                // Submitting from the keyboard and tapping the confirm button each launch the same
                // search, so a change to that flow belongs in both listener classes.
                enterUrl.setOnEditorActionListener(new SearchEditorActionListener(bBDownloadActivity, enterUrl, dialog));
                confirmPopup.setOnClickListener(new DialogButtonClickListener(0, bBDownloadActivity, enterUrl, dialog));
                cancelPopup.setOnClickListener(new DialogActionClickListener(0, bBDownloadActivity, dialog));
                // The dialog is shown only when it has a window and the activity is not finishing;
                // otherwise it is dropped, although the keyboard was already raised above.
                if (dialog.getWindow() != null && !bBDownloadActivity.isFinishing()) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.setDialogWidth(bBDownloadActivity, dialog);
                    dialog.show();
                }
                break;
            }
            case 1:
                MultiDownloadAdapter.toggleSelectAll((MultiDownloadAdapter) target);
                break;
            case 2:
                DownloadingFragment3.goBack((DownloadingFragment3) target);
                break;
            case 3:
                FullScreenWebViewActivity.shareContent((FullScreenWebViewActivity) target);
                break;
            case 4: {
                DownloadHelperActivity downloadHelperActivity = (DownloadHelperActivity) target;
                downloadHelperActivity.finish();
                break;
            }
            case 5:
                HomeAdapter.openStatusDownloader((HomeAdapter) target);
                break;
            case 6:
                ClearDataActivity clearDataActivity = (ClearDataActivity) target;
                // Goes through the activity's back handling rather than finish(), so any override
                // of onBackPressed runs.
                clearDataActivity.onBackPressed();
                break;
            case 7: {
                StatusInfoActivity statusInfoActivity = (StatusInfoActivity) target;
                statusInfoActivity.finish();
                break;
            }
            case 8: {
                StatusSaverMain statusSaverMain = (StatusSaverMain) target;
                String savedStatusPath = StatusSaverMain.savedStatusPath;
                statusSaverMain.onBackPressed();
                break;
            }
            case 9:
                SearchSuggestions.showClearDialog((SearchSuggestions) target);
                break;
            default:
                // Catches 10 and every unmatched value, negatives included, so those targets must
                // be AdBlockerClearAc.
                AdBlockerClearAc.toggleAdBlock((AdBlockerClearAc) target);
                break;
        }
    }
}

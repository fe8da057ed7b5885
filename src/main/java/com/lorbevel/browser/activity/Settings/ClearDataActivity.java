/*
 * Lets the user choose cache, history, cookies and web storage for deletion and runs the chosen
 * deletions. Checkbox and button listeners are built with this activity, and the static helpers
 * take the activity as a parameter, so code outside the class can set the four selection flags and
 * start the clearing steps. onClearClicked chooses between an "all data" dialog, a "selected data"
 * dialog or a prompt to pick something. Confirming runs clearAllData or clearSelectedData, and
 * both finish by resetting the flags and checkboxes. History and cookie clearing can run on the IO
 * executor and report back through a Handler that shows toasts.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.app.BrowserApplication;

import app.browser.data.HistoryManager;
import app.browser.utils.BrowserDataCleaner;
import app.cache.PreferenceStore;
import app.click.ActionClickListener;
import app.click.DialogActionListener;
import app.click.DismissDialogListener;
import app.download.ui.DownloadManagerHolder;
import app.handlers.CheckedChangeListener;
import app.handlers.DialogDismissListener;
import app.handlers.DispatchClickListener;
import app.handlers.ViewRunnable;
import app.settings.fragment.ClearDataToggleListener;
import app.settings.fragment.MultiToggleListener;
import app.settings.fragment.ToggleListener;
import analytics.Analytics;

import ads.AdManager;

import fastweb.browser.mini.R;

/**
 * Activity to perform browsing data clear operations
 */

public class ClearDataActivity extends ThemableBrowserActivity {

    /**
     * Each checkbox has a matching boolean flag below; resetSelections clears both together so the
     * screen and the flags stay in agreement.
     */
    private CheckBox clearCacheCheckbox, clearHistoryCheckbox, cookiesCheckbox, webStorageCheckbox;
    private Button clearButton, clearAllButton;
    ImageView backButton;
    /**
     * Created in onCreate, so its messages are handled on the main thread even when they are sent
     * from background work.
     */
    private Handler resultHandler;

    boolean incognito;
    HistoryManager dataManager;
    PreferenceStore preferences;

    /**
     * These flags are written only through the static setters and resetSelections, and
     * onClearClicked and clearSelectedData read them.
     */
    private boolean cacheSelected, historySelected, cookiesSelected, webStorageSelected;

    /**
     * Static nested class so the handler holds only the Activity it was given. Message code 1
     * shows the history-cleared toast, code 2 the cookies-cleared toast, and any other code is
     * ignored.
     */
    private static final class ClearResultHandler extends Handler {

        final Activity activity;

        /**
         * Uses Handler's no-argument constructor, which binds to the constructing thread's Looper;
         * onCreate creates it on the main thread.
         */
        public ClearResultHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(activity, activity.getResources().getString(R.string.history_cleared), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, activity.getResources().getString(R.string.cookies_cleared), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }



    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The status bar is styled again when the configuration reaches a running activity, for
        // example after a day/night switch.
        setStatusBarMode();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onBackPressed() {
        // The activity is closed first, then the interstitial ad is shown only when the preference
        // enables it.
        super.onBackPressed();

        if (preferences.isInterstitialAdEnable()) {
            AdManager.showAd(this);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_browser);
        Bundle b = getIntent().getExtras();

        if (b != null) {
            // The incognito flag must be read before setStatusBarMode, which branches on it.
            incognito = b.getBoolean("IsIncognito");
        }

        setStatusBarMode();

        dataManager = HistoryManager.getInstance(this);
        preferences = PreferenceStore.getInstance(this);

        backButton = (ImageView) findViewById(R.id.ic_back);
        clearCacheCheckbox = (CheckBox) findViewById(R.id.clear_cache_checkbox);
        clearHistoryCheckbox = (CheckBox) findViewById(R.id.clear_history_checkbox);
        cookiesCheckbox = (CheckBox) findViewById(R.id.browser_cookies_checkbox);
        webStorageCheckbox = (CheckBox) findViewById(R.id.web_storage_checkbox);
        clearButton = findViewById(R.id.clear_button);
        clearAllButton = (Button) findViewById(R.id.clear_all_button);
        // The handler must exist before any listener can start clearHistory or clearCookies, which
        // send messages to it.
        resultHandler = new ClearResultHandler(ClearDataActivity.this);

        backButton.setOnClickListener(new com.lorbevel.browser.activity.BBDownload.ActionClickListener(this, 6));
        clearCacheCheckbox.setOnCheckedChangeListener(new ToggleListener(this, 0));
        clearHistoryCheckbox.setOnCheckedChangeListener(new MultiToggleListener(this, 1));
        cookiesCheckbox.setOnCheckedChangeListener(new ClearDataToggleListener(this));
        webStorageCheckbox.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        clearButton.setOnClickListener(new com.lorbevel.browser.activity.Download.DownloadClickHandler(this,5));
        clearAllButton.setOnClickListener(new DispatchClickListener(this, 7));
    }

    /**
     * Same status bar rules as the ad-block screen: night mode always gets the incognito color;
     * day mode uses the incognito color or white with dark icons on API 23+, and light gray below
     * that.
     */
    public final void setStatusBarMode() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:

                if (incognito) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                    } else {
                        getWindow().setStatusBarColor(Color.LTGRAY);
                    }
                }

                break;
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.app_main_incognito_color));


                break;

        }
    }


    /**
     * Builds the confirmation for clearing everything as a full-width dialog anchored to the
     * bottom, with a transparent background so only the inflated layout's own shape shows.
     */
    private void showAllDataDialog() {
        Dialog clearDataDialog = new Dialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_popup_item, null);
        clearDataDialog.setContentView(dialogView);
        // confirmButton and cancelButton are activity fields shared with the dialog built in
        // onClearClicked; each new dialog overwrites them.
        confirmButton = (TextView) dialogView.findViewById(R.id.confirm_button);
        cancelButton = (TextView) dialogView.findViewById(R.id.cancel_popup);
        TextView textView3 = dialogView.findViewById(R.id.message);
        textView3.setText(this.getResources().getString(R.string.dialog_all_data));
        // The confirm and cancel handlers receive this dialog instance.
        confirmButton.setOnClickListener(new ActionClickListener(8,this,clearDataDialog));
        cancelButton.setOnClickListener(new DismissDialogListener(clearDataDialog,3));
        // setLayout(-1, -2) means MATCH_PARENT width and WRAP_CONTENT height; the dialog is shown
        // only when it has a window to style.
        if (clearDataDialog.getWindow() != null) {
            clearDataDialog.getWindow().setLayout(-1, -2);
            clearDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            clearDataDialog.getWindow().setGravity(Gravity.BOTTOM);
            clearDataDialog.show();
        }
    }

    /**
     * The four static setters let code outside the class record a checkbox state directly on the
     * given activity.
     */
    public static void setWebStorageSelected(ClearDataActivity activity, boolean z) {
        activity.webStorageSelected = z;
    }

    public static void setCookiesSelected(ClearDataActivity activity, boolean z) {
        activity.cookiesSelected = z;
    }

    public static void setHistorySelected(ClearDataActivity activity, boolean z) {
        activity.historySelected = z;
    }

    public static void setCacheSelected(ClearDataActivity activity, boolean z) {
        activity.cacheSelected = z;
    }
    private TextView confirmButton, cancelButton;


    /**
     * Static entry point to the private showAllDataDialog.
     */
    public static void openAllDataDialog(ClearDataActivity activity) {
        activity.showAllDataDialog();
    }

    /**
     * Clears every category on the calling thread, then shows a toast, resets the selections and
     * dismisses the dialog.
     */
    public static void clearAllData(ClearDataActivity activity, Dialog dialog) {
        try {
            // A throwaway WebView is the means of reaching the shared WebView cache;
            // clearCache(true) also removes disk files, and destroy() releases the view straight
            // away. Any exception is only printed, so the remaining steps still run.
            WebView webview = new WebView(activity);
            webview.clearCache(true);
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrowserDataCleaner.clearBrowsingData(activity, activity.dataManager);
        BrowserDataCleaner.clearCookies();
        BrowserDataCleaner.clearWebStorage();
        // Downloads are cleared here too, as they are whenever web storage is cleared.
        DownloadManagerHolder.clearDownloads(activity);
        Toast.makeText(activity, activity.getResources().getString(R.string.all_data_cleared), Toast.LENGTH_SHORT).show();
        activity.resetSelections();
        dialog.dismiss();
    }

    /**
     * Clears history on whatever thread calls it and reports through the handler with code 1, so
     * the toast appears on the main thread.
     */
    public static void clearHistory(ClearDataActivity activity) {
        BrowserDataCleaner.clearBrowsingData(activity, activity.dataManager);
        activity.resultHandler.sendEmptyMessage(1);
    }

    /**
     * Run from the IO executor in clearSelectedData; the code-2 message moves the cookies toast to
     * the main thread.
     */
    public static void clearCookies(ClearDataActivity activity) {
        BrowserDataCleaner.clearCookies();
        activity.resultHandler.sendEmptyMessage(2);
    }

    /**
     * Handles only the selected categories. Cache and web storage are cleared on the calling
     * thread; history and cookies are handed to the IO executor. The summary toast, reset and
     * dismissal therefore happen at once, and the cookie job may finish later.
     */
    public static void clearSelectedData(ClearDataActivity activity, Dialog dialog) {
        if (activity.cacheSelected) {
            try {
                WebView webview = new WebView(activity);
                webview.clearCache(true);
                webview.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (activity.historySelected) {
            // The history job is a ViewRunnable built with the activity and code 3, run on the IO
            // executor.
            BrowserApplication.getIoExecutor().execute(new ViewRunnable(activity, 3));
        }

        if (activity.cookiesSelected) {
            BrowserApplication.getIoExecutor().execute(() -> clearCookies(activity));
        }

        // Selecting web storage also clears downloads.
        if (activity.webStorageSelected) {
            BrowserDataCleaner.clearWebStorage();
            DownloadManagerHolder.clearDownloads(activity);
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.all_data_cleared_selected_option), Toast.LENGTH_SHORT).show();
        // Resetting here is safe for the queued cookie job because that job only calls
        // clearCookies and never reads the flags.
        activity.resetSelections();
        dialog.dismiss();
    }

    /**
     * Picks a path from the four flags. With all four set, the all-data dialog is shown. With some
     * set, for example only cache and cookies, the "selected options" dialog is built. With none
     * set, only a toast asking for a selection appears.
     */
    public static void onClearClicked(ClearDataActivity activity) {
        if (activity.cacheSelected && activity.historySelected && activity.cookiesSelected && activity.webStorageSelected) {
            activity.showAllDataDialog();
            return;
        }
        if (activity.cacheSelected || activity.historySelected || activity.cookiesSelected || activity.webStorageSelected) {
            View dialogView;
            Dialog clearDataDialog = new Dialog(activity);
            dialogView = activity.getLayoutInflater().inflate(R.layout.custom_popup_item, null);
            clearDataDialog.setContentView(dialogView);
            activity.confirmButton = (TextView) dialogView.findViewById(R.id.confirm_button);
            activity.cancelButton = (TextView) dialogView.findViewById(R.id.cancel_popup);
            TextView textView = dialogView.findViewById(R.id.message);
            textView.setText(activity.getResources().getString(R.string.browsing_data_for_option_confirmation));
            // This dialog's confirm handler is a DialogActionListener built with code 5, the
            // activity and this dialog; the layout and placement match showAllDataDialog.
            activity.confirmButton.setOnClickListener(new DialogActionListener(5,activity,clearDataDialog));
            activity.cancelButton.setOnClickListener(new DialogDismissListener(clearDataDialog,3));
            if (clearDataDialog.getWindow() != null) {
                clearDataDialog.getWindow().setLayout(-1, -2);
                clearDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                clearDataDialog.getWindow().setGravity(Gravity.BOTTOM);
                clearDataDialog.show();
            }
            return;
        }
        Toast.makeText(activity, activity.getResources().getString(R.string.select_items_to_clear), Toast.LENGTH_SHORT).show();
    }


    /**
     * Logs an analytics event, then clears the flags and unchecks the boxes. setChecked(false)
     * fires each box's change listener when its state actually changes.
     */
    private void resetSelections() {
        Analytics.logEvent("clear_data", "Clear Data Screen");
        cacheSelected = false;
        historySelected = false;
        cookiesSelected = false;
        webStorageSelected = false;
        clearCacheCheckbox.setChecked(false);
        clearHistoryCheckbox.setChecked(false);
        cookiesCheckbox.setChecked(false);
        webStorageCheckbox.setChecked(false);
    }

}

/*
 * Lets the user pick which browser data to clear with four check boxes, then applies the choice.
 * clearSelected runs the cleaner for each checked box, shows a toast chosen from the selection,
 * then unchecks every box. onCreate fetches the history manager that the history cleaner needs and
 * hands the two buttons to click listeners.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import app.browser.data.HistoryManager;
import app.handlers.DismissClickListener;
import app.handlers.DispatchClickListener;
import app.browser.utils.BrowserDataCleaner;

import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

public class ManageSpaceActivity extends Activity {
    CheckBox cacheBox, cookiesBox, historyBox, webStorageBox;
    Button submitButton, cancelButton;
    HistoryManager dataManager;


    /**
     * Unchecks all four boxes without clearing anything.
     */
    public static void resetChecks(ManageSpaceActivity cleanupActivity) {
        cleanupActivity.cacheBox.setChecked(false);
        cleanupActivity.cookiesBox.setChecked(false);
        cleanupActivity.historyBox.setChecked(false);

        cleanupActivity.webStorageBox.setChecked(false);
    }

    public static void clearSelected(ManageSpaceActivity cleanupActivity) {

        if (cleanupActivity.cacheBox.isChecked()) {
            try {
                // A temporary WebView is created only to call clearCache(true), which also deletes
                // disk files, and is destroyed right after; a failure is printed and the other
                // steps still run.
                WebView webView = new WebView(cleanupActivity);
                webView.clearCache(true);
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (cleanupActivity.cookiesBox.isChecked()) {
            BrowserDataCleaner.clearCookies();

        }

        if (cleanupActivity.historyBox.isChecked()) {
            BrowserDataCleaner.clearBrowsingData(cleanupActivity,cleanupActivity.dataManager);

        }
        if (cleanupActivity.webStorageBox.isChecked()) {
            BrowserDataCleaner.clearWebStorage();

        }

        // The boxes still hold the user's selection here, so this shows the select-items message
        // when nothing was checked and the cleared message otherwise.
        if (!cleanupActivity.cacheBox.isChecked() && !cleanupActivity.cookiesBox.isChecked() && !cleanupActivity.historyBox.isChecked()
                && !cleanupActivity.webStorageBox.isChecked()) {
            Toast.makeText(cleanupActivity, cleanupActivity.getResources().getString(R.string.select_items_to_clear), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(cleanupActivity, cleanupActivity.getResources().getString(R.string.cleared_data), Toast.LENGTH_LONG).show();

        }

        //Reset chk values
        cleanupActivity.cacheBox.setChecked(false);
        cleanupActivity.cookiesBox.setChecked(false);
        cleanupActivity.historyBox.setChecked(false);

        cleanupActivity.webStorageBox.setChecked(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrowserApplication.getAppComponent().getClass();
        // Obtained before the buttons are wired, since clearing history passes it to
        // BrowserDataCleaner.
        dataManager = HistoryManager.getInstance(this);

        setContentView(R.layout.activity_manage_space);

        cacheBox = (CheckBox) findViewById(R.id.clear_cache);
        cookiesBox = (CheckBox) findViewById(R.id.clear_cookies);
        historyBox = (CheckBox) findViewById(R.id.clear_history);
        webStorageBox = (CheckBox) findViewById(R.id.clear_web_storage);

        submitButton = findViewById(R.id.clear_submit);
        cancelButton = (Button) findViewById(R.id.clear_cancel);

        // Both buttons use the code 3, with different listener classes for submit and cancel.
        submitButton.setOnClickListener(new DismissClickListener(this, 3));
        cancelButton.setOnClickListener(new DispatchClickListener(this, 3));
    }
}

/*
 * Robolectric tests for ClearDataActivity. open seeds one history visit through HistoryManager and
 * one row in the tasks table of the download database, then starts the screen as the options sheet
 * does, and proDownloads counts that table. One test clears everything; the other ticks only
 * history and checks that the download row survives.
 */
package com.lorbevel.browser.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.browser.data.HistoryManager;
import app.download.db.DownloadDatabaseHelper;
import fastweb.browser.mini.R;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Opens a fresh helper for each count and closes it in finally, so the database is released
     * even if the query throws.
     */
    private long proDownloads() {
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(context);
        try {
            return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tasks");
        } finally {
            helper.close();
        }
    }

    private ClearDataActivity open() {
        // One visit and one task row give each test something to clear, so a count of 0 afterwards
        // proves the clear ran.
        HistoryManager.getInstance(context).recordVisit(null, "https://example.com/", "Example");
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(context);
        ContentValues row = new ContentValues();
        row.put("title", "file.zip");
        row.put("url", "https://example.com/file.zip");
        // Only title and url are set on the row, and the helper is closed once it is written.
        helper.getWritableDatabase().insert("tasks", null, row);
        helper.close();
        // As the options sheet's clear-data item starts it.
        Intent intent = new Intent(context, ClearDataActivity.class).putExtra("IsIncognito", false);
        return Robolectric.buildActivity(ClearDataActivity.class, intent).setup().get();
    }

    @Test
    public void clearAllClearsHistoryAndProDownloads() {
        ClearDataActivity activity = open();
        activity.findViewById(R.id.clear_all_button).performClick();
        // Clear all asks for confirmation first. After confirming, both stores must be empty and
        // the all_data_cleared toast shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertEquals(0, HistoryManager.getInstance(context).loadHistory().size());
        assertEquals(0, proDownloads());
        assertEquals(context.getString(R.string.all_data_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticksClearOnlyTheirItemsAndAreReset() {
        ClearDataActivity activity = open();
        CheckBox history = activity.findViewById(R.id.clear_history_checkbox);
        // Only the history box is ticked, so clear_button must leave the single download row in
        // place.
        history.performClick();
        activity.findViewById(R.id.clear_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // History is polled with Wait.until rather than checked once. After the clear, the history
        // box must be unticked again.
        Wait.until(() -> HistoryManager.getInstance(context).loadHistory().isEmpty());
        assertEquals(1, proDownloads());
        assertFalse(history.isChecked());
    }
}

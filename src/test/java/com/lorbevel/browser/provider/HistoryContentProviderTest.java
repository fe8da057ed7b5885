/*
 * Records three visits through the history singleton, each naming the previous page as its first
 * argument, then reads them back through the content provider's URI as another app would, and
 * checks that the rows come out in the order they were visited.
 */
package com.lorbevel.browser.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.data.HistoryManager;
import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class HistoryContentProviderTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aQueryListsEveryHistoryRowInVisitOrder() {
        HistoryManager history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
        history.recordVisit(null, "https://one.example/", "One");
        history.recordVisit("https://one.example/", "https://two.example/", "Two");
        history.recordVisit("https://two.example/", "https://three.example/", "Three");

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.venus.provider.HistoryProv/history");
        // getType answers the directory form of the MIME type, since the URI names the whole
        // history table and not one row.
        assertEquals("vnd.android.cursor.dir/com.venus.provider.HistoryProv.history", resolver.getType(uri));
        List<String> urls = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // Another app reads the rows the usual way, from before the first.
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails the test with an exception if the provider's cursor
                // has no column named mUrl, where getColumnIndex would return -1.
                urls.add(cursor.getString(cursor.getColumnIndexOrThrow("mUrl")));
            }
        }
        assertEquals(List.of("https://one.example/", "https://two.example/", "https://three.example/"), urls);
    }
}

/*
 * Serves the stored history rows read-only to ContentResolver clients. Only the history path is
 * matched, and query returns every HistoryBean row ordered by position as a raw SQLite cursor
 * taken from ORMLite. onCreate must run first because it obtains the DAO that query uses. Insert,
 * update and delete always throw.
 */
package com.lorbevel.browser.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.lorbevel.browser.beans.HistoryBean;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.cache.DatabaseHelper;

public class HistoryContentProvider extends ContentProvider {
    /**
     * Maps the provider authority plus the history path to code 1; any other URI yields NO_MATCH.
     */
    static final UriMatcher uriMatcher;
    private RuntimeExceptionDao<HistoryBean, Integer> historyDao;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.venus.provider.HistoryProv", "history", 1);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new SQLException("Not Supported" + uri);
    }

    @Override
    public final String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/com.venus.provider.HistoryProv.history";
        }
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values)
    {

        throw new SQLException("Not Supported" + uri);
    }

    @Override
    public final boolean onCreate() {
        historyDao = DatabaseHelper.getInstance(getContext()).getRuntimeExceptionDao(HistoryBean.class);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // The whole table is returned: projection, selection, its arguments and sortOrder are not
        // applied, and ordering is always ascending by the position column.
        if (uriMatcher.match(uri) == 1) {
            try {
                Cursor cursor = null;
                QueryBuilder<HistoryBean, Integer> queryBuilder = this.historyDao.queryBuilder();
                queryBuilder.orderBy("position", true);
                // The raw Android cursor is unwrapped from ORMLite's results so callers get a
                // plain Cursor; it is not closed here, so the caller owns it.
                cursor = ((AndroidDatabaseResults) this.historyDao.iterator(queryBuilder.prepare()).getRawResults())
                        .getRawCursor();
                // The iterator leaves the cursor on its first row; callers read from before it.
                cursor.moveToPosition(-1);
                // Registering the URI lets observers of it re-query when a change is notified on
                // that URI.
                cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
                return cursor;
            } catch (java.sql.SQLException | android.database.SQLException e) {
                e.printStackTrace();
                return null;
            }
        }

        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new SQLException("Not Supported" + uri);
    }
}

/*
 * Opens pro_downloads.db at schema version 1 and creates three tables: tasks, with one row per
 * download, and chunks and task_slice, whose rows point to a task through task_id. Any version
 * change drops every table and recreates it, so stored downloads are not migrated.
 */
package app.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pro download manager's database: tasks, their byte-range chunks and their HLS segments
 * (task_slice).
 */
public final class DownloadDatabaseHelper extends SQLiteOpenHelper {
    public static final String NAME = "pro_downloads.db";

    public DownloadDatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // resumable and in_progress are booleans stored as INTEGER; progress and speed are stored
        // as REAL.
        db.execSQL("CREATE TABLE IF NOT EXISTS tasks (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, file_name TEXT,"
                + " directory TEXT, file_path TEXT, extension TEXT, url TEXT, mime_type TEXT, status INTEGER,"
                + " error_message TEXT, progress REAL, downloaded_bytes INTEGER, total_size INTEGER,"
                + " estimated_size INTEGER, speed REAL, last_size_rate INTEGER, resumable INTEGER, in_progress INTEGER)");
        // task_id is a plain integer column with no foreign key or cascade, so deleting a task row
        // leaves its chunks and slices unless they are deleted separately.
        db.execSQL("CREATE TABLE IF NOT EXISTS chunks (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER,"
                + " start_byte INTEGER, end_byte INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS task_slice (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER,"
                + " slice_index INTEGER, state INTEGER, url TEXT, playlist_entry TEXT, local_path TEXT,"
                + " content_length INTEGER, downloaded_bytes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tasks");
        db.execSQL("DROP TABLE IF EXISTS chunks");
        db.execSQL("DROP TABLE IF EXISTS task_slice");
        onCreate(db);
    }
}

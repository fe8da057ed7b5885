/*
 * Maps DownloadItem tasks to and from rows of the tasks table through the given SQLiteOpenHelper.
 * values and read are the two halves of that mapping: values serves the insert and update paths,
 * and read serves query, which getTask also uses with an id condition. Booleans are stored as 1 or
 * 0 and read back as true when non-zero. Null error messages and extensions come back as empty
 * strings.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.download.model.DownloadItem;

/**
 * DAO of the "tasks" table.
 */
public final class TaskStore {
    private final SQLiteOpenHelper helper;

    public TaskStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * id is not written, so an insert gets a fresh id and updateTask cannot change a task's id.
     */
    private static ContentValues values(DownloadItem task) {
        ContentValues v = new ContentValues();
        v.put("title", task.title);
        v.put("file_name", task.fileName);
        v.put("directory", task.directory);
        v.put("file_path", task.filePath);
        v.put("extension", task.extension);
        v.put("url", task.url);
        v.put("mime_type", task.mimeType);
        v.put("status", task.status);
        v.put("error_message", task.errorMessage);
        v.put("progress", task.progress);
        v.put("downloaded_bytes", task.downloadedBytes);
        v.put("total_size", task.totalSize);
        v.put("estimated_size", task.estimatedSize);
        v.put("speed", task.speed);
        v.put("last_size_rate", task.lastSizeRate);
        v.put("resumable", task.resumable ? 1 : 0);
        v.put("in_progress", task.inProgress ? 1 : 0);
        return v;
    }

    /**
     * Reads the row at the cursor's current position, after the caller has moved the cursor there.
     * Every column is looked up by name, so a missing column throws IllegalArgumentException.
     */
    private static DownloadItem read(Cursor c) {
        DownloadItem task = new DownloadItem();
        task.id = c.getInt(c.getColumnIndexOrThrow("id"));
        task.title = c.getString(c.getColumnIndexOrThrow("title"));
        task.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
        task.directory = c.getString(c.getColumnIndexOrThrow("directory"));
        task.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
        task.extension = c.getString(c.getColumnIndexOrThrow("extension"));
        task.url = c.getString(c.getColumnIndexOrThrow("url"));
        task.mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
        task.status = c.getInt(c.getColumnIndexOrThrow("status"));
        task.errorMessage = c.getString(c.getColumnIndexOrThrow("error_message"));
        task.progress = c.getDouble(c.getColumnIndexOrThrow("progress"));
        task.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("downloaded_bytes"));
        task.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
        task.estimatedSize = c.getLong(c.getColumnIndexOrThrow("estimated_size"));
        task.speed = c.getDouble(c.getColumnIndexOrThrow("speed"));
        task.lastSizeRate = c.getLong(c.getColumnIndexOrThrow("last_size_rate"));
        task.resumable = c.getInt(c.getColumnIndexOrThrow("resumable")) != 0;
        task.inProgress = c.getInt(c.getColumnIndexOrThrow("in_progress")) != 0;
        // A null error_message or extension becomes an empty string. Other string columns, such as
        // url or file_path, can still come back null.
        if (task.errorMessage == null) {
            task.errorMessage = "";
        }
        if (task.extension == null) {
            task.extension = "";
        }
        return task;
    }

    /** Stores a new task and returns its id (-1 on failure). */
    public int addTask(DownloadItem task) {
        long id = helper.getWritableDatabase().insert("tasks", null, values(task));
        // The id is written back onto the task that was passed in, so the same object can later be
        // given to updateTask.
        task.id = (int) id;
        return task.id;
    }

    /** The task with this id, or null. */
    public DownloadItem getTask(int id) {
        ArrayList<DownloadItem> list = query("id = ?", new String[]{String.valueOf(id)});
        // query orders by id ascending, so if several rows matched, the one with the lowest id is
        // returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateTask(DownloadItem task) {
        // Writes every column from values, so any field changed in the database since this object
        // was read is replaced by this object's copy.
        helper.getWritableDatabase().update("tasks", values(task), "id = ?", new String[]{String.valueOf(task.id)});
    }

    /** Stores only the progress columns, so a concurrent status change is not overwritten. */
    public void updateProgress(int id, double progress, long downloadedBytes, double speed, long lastSizeRate) {
        ContentValues v = new ContentValues();
        v.put("progress", progress);
        v.put("downloaded_bytes", downloadedBytes);
        v.put("speed", speed);
        v.put("last_size_rate", lastSizeRate);
        helper.getWritableDatabase().update("tasks", v, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteTask(int id) {
        helper.getWritableDatabase().delete("tasks", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Tasks matching the condition, oldest first. */
    public ArrayList<DownloadItem> query(String where, String[] args) {
        ArrayList<DownloadItem> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // where and args are passed to SQLite as a selection with ? placeholders. A null where
        // selects every task.
        Cursor c = db.query("tasks", null, where, args, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            // The cursor is closed even if read throws on a missing column.
            c.close();
        }
        return list;
    }
}

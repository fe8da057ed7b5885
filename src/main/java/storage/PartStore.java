/*
 * Maps HlsSegment objects to and from rows of the task_slice table through the given
 * SQLiteOpenHelper. A single values helper builds the columns for both insert and update, so the
 * two writes store the same set of fields, and getSegments reads those columns back along with id.
 * Segments are deleted only per task, all at once.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.download.model.HlsSegment;

/**
 * DAO of the "task_slice" table: the HLS segments of a task.
 */
public final class PartStore {
    private final SQLiteOpenHelper helper;

    public PartStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The id column is left out. insert lets the database assign it, and update uses it only to
     * select the row.
     */
    private static ContentValues values(HlsSegment segment) {
        ContentValues v = new ContentValues();
        v.put("task_id", segment.taskId);
        v.put("slice_index", segment.index);
        v.put("state", segment.state);
        v.put("url", segment.url);
        v.put("playlist_entry", segment.playlistEntry);
        v.put("local_path", segment.localPath);
        v.put("content_length", segment.contentLength);
        v.put("downloaded_bytes", segment.downloadedBytes);
        return v;
    }

    public int addSegment(HlsSegment segment) {
        // The row id from insert, or -1 on failure, is narrowed to int and written back onto the
        // segment, so later updateSegment calls can find the row by it.
        segment.id = (int) helper.getWritableDatabase().insert("task_slice", null, values(segment));
        return segment.id;
    }

    /** The segments of a task in playlist order. */
    public ArrayList<HlsSegment> getSegments(int taskId) {
        ArrayList<HlsSegment> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query("task_slice", null, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, "slice_index ASC");
        try {
            while (c.moveToNext()) {
                HlsSegment s = new HlsSegment();
                s.id = c.getInt(c.getColumnIndexOrThrow("id"));
                s.taskId = c.getInt(c.getColumnIndexOrThrow("task_id"));
                s.index = c.getInt(c.getColumnIndexOrThrow("slice_index"));
                s.state = c.getInt(c.getColumnIndexOrThrow("state"));
                s.url = c.getString(c.getColumnIndexOrThrow("url"));
                s.playlistEntry = c.getString(c.getColumnIndexOrThrow("playlist_entry"));
                s.localPath = c.getString(c.getColumnIndexOrThrow("local_path"));
                s.contentLength = c.getLong(c.getColumnIndexOrThrow("content_length"));
                s.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("downloaded_bytes"));
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void updateSegment(HlsSegment segment) {
        // Rewrites every column except id for the row whose id matches. A segment whose id matches
        // no row changes nothing.
        helper.getWritableDatabase().update("task_slice", values(segment), "id = ?", new String[]{String.valueOf(segment.id)});
    }

    public void deleteSegments(int taskId) {
        helper.getWritableDatabase().delete("task_slice", "task_id = ?", new String[]{String.valueOf(taskId)});
    }
}

/*
 * Reads and writes rows of the chunks table, one row per byte range of a download task, through
 * the given SQLiteOpenHelper. addChunk stores the inserted row id on the chunk, and getChunks
 * rebuilds chunk objects from the rows of one task.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.DownloadChunk;

/**
 * DAO of the "chunks" table.
 */
public final class ChunkStore {
    private final SQLiteOpenHelper helper;

    public ChunkStore(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public int addChunk(DownloadChunk chunk) {
        ContentValues v = new ContentValues();
        v.put("task_id", chunk.taskId);
        v.put("start_byte", chunk.start);
        v.put("end_byte", chunk.end);
        // insert returns the new row id, or -1 on failure. That long value is narrowed to int and
        // stored on the chunk, so a failed insert leaves chunk.id at -1.
        chunk.id = (int) helper.getWritableDatabase().insert("chunks", null, v);
        return chunk.id;
    }

    /** The chunks of a task in byte order. */
    public ArrayList<DownloadChunk> getChunks(int taskId) {
        ArrayList<DownloadChunk> list = new ArrayList<>();
        // Chunks with the same start_byte are ordered by id.
        Cursor c = helper.getReadableDatabase().query("chunks", null, "task_id = ?",
                new String[]{String.valueOf(taskId)}, null, null, "start_byte ASC, id ASC");
        try {
            while (c.moveToNext()) {
                DownloadChunk chunk = new DownloadChunk();
                chunk.id = c.getInt(c.getColumnIndexOrThrow("id"));
                chunk.taskId = c.getInt(c.getColumnIndexOrThrow("task_id"));
                chunk.start = c.getLong(c.getColumnIndexOrThrow("start_byte"));
                chunk.end = c.getLong(c.getColumnIndexOrThrow("end_byte"));
                list.add(chunk);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws
            // because a column is missing.
            c.close();
        }
        return list;
    }

    public void deleteChunk(int chunkId) {
        helper.getWritableDatabase().delete("chunks", "id = ?", new String[]{String.valueOf(chunkId)});
    }
}

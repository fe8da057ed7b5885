package app.download.model;

/**
 * One media segment of an HLS playlist, downloaded into its own file. States: 0 starting,
 * 1 connected, 2 receiving, 5 done. A row of the "task_slice" table.
 */
public class HlsSegment {
    public int id;
    public int taskId;
    /** Position in the playlist, from 0. */
    public int index;
    public int state;
    /** Absolute URL of the segment. */
    public String url;
    /** The segment's line as written in the playlist (may be relative). */
    public String playlistEntry;
    public String localPath;
    public long contentLength = -1;
    public long downloadedBytes;
}

package app.download.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One download of the pro manager: a row of the "tasks" table. Status codes: 0 new/connecting,
 * 2 downloading, 3 paused or failed (errorMessage says which), 4 merging, 5 complete.
 */
public class DownloadItem {
    public int id;
    public int status;
    public String errorMessage = "";
    /** Percent done; -1 while the size is unknown. */
    public double progress;
    public long downloadedBytes;
    /** Bytes of the whole file; -1 when unknown (HLS until merged). */
    public long totalSize = -1;
    /** A size the page announced before the download knew its own (HLS). */
    public long estimatedSize;
    /** Bytes per second, measured between progress reports. */
    public double speed;
    /** Downloaded bytes at the last speed sample. */
    public long lastSizeRate;
    public String title;
    public String fileName;
    /** Download folder, ending with '/'. */
    public String directory;
    /** Full path of the finished file: directory + fileName. */
    public String filePath;
    /** File extension without the dot ("mp4", "m3u8"). */
    public String extension = "";
    public String url;
    public String mimeType;
    /** The server honours Range requests, so a paused download goes on where it stopped. */
    public boolean resumable;
    public boolean inProgress;
    public List<HlsSegment> segments = new ArrayList<>();
}

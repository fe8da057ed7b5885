package model;

/**
 * A byte range of a download, fetched by one worker into its own temp file. Both ends are
 * inclusive; end 0 means the whole resource, with no Range header.
 */
public class DownloadChunk {
    public int id;
    public int taskId;
    public long start;
    public long end;
}

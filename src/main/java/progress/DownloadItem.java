package progress;

import androidx.activity.l_2;

import java.util.List;

import app.download.model.HlsSegment;
import model.DownloadChunk;

/**
 * Running byte count of one task while its workers run.
 */
public final class DownloadItem {
    public long downloadedBytes;
    public long totalBytes;
    public boolean sizeKnown;

    /**
     * Starts from the bytes already on disk: the chunk temp files of a resumed task, or the
     * finished segments of an HLS task.
     */
    public final void init(app.download.model.DownloadItem task, List<DownloadChunk> chunks, List<HlsSegment> segments) {
        this.totalBytes = task.totalSize;
        this.sizeKnown = task.totalSize > 0;
        this.downloadedBytes = 0;
        if (segments != null && !segments.isEmpty()) {
            for (HlsSegment segment : segments) {
                if (segment.state >= 5) {
                    this.downloadedBytes += segment.downloadedBytes;
                }
            }
        } else if (task.resumable) {
            for (DownloadChunk chunk : chunks) {
                this.downloadedBytes += l_2.B(task.directory, chunk.id + "");
            }
        }
    }
}

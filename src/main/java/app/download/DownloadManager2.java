/*
 * Coordinates the chunk workers of download tasks: start2 loads a task's chunks and segments,
 * registers a progress record and starts a ChunkDownloader for each chunk that still needs bytes.
 * Workers call onBytesRead or onPartBytes for each read, onChunkFinished when done and markFailed
 * on errors. The workers map, keyed by chunk id, is how onChunkFinished tells that the last worker
 * of a task has ended and how markFailed reaches running workers. Once none remain, a
 * DownloadMerger is started and ends in onMergeFinished or markFailed. start2 must run first for a
 * task, since it sets the listener and the progress record the other methods read.
 */
package app.download;

import androidx.activity.l_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import callbacks.DownloadListener2;
import model.DownloadChunk;
import app.download.model.HlsSegment;
import progress.DownloadItem;
import storage.ChunkStore;
import storage.PartStore;
import storage.TaskStore;

public final class DownloadManager2 {
      /**
       * Shared by all tasks, as is bytesSinceReport: a progress report goes out only after more
       * than 30720 bytes and more than 50 ms since the last one, counting reads of any task.
       */
      private long lastReportTime;
      private PartStore partStore;
      private TaskStore taskStore;
      private ChunkStore chunkStore;
      /**
       * Running workers keyed by chunk id; an entry is removed when its chunk finishes or its task
       * fails.
       */
      private HashMap<Integer, Thread> workers;
      private int bytesSinceReport = 0;
      public DownloadListener2 listener;
      /** Where the owner saved the HLS playlists (the app's cache folder); DownloadMerger reads them. */
      public java.io.File cacheDir;
      /**
       * Progress records of type progress.DownloadItem, not the model class with the same simple
       * name, keyed by task id and filled by start2.
       */
      private HashMap<Integer, DownloadItem> progressById;

      public DownloadManager2(TaskStore taskStore, ChunkStore chunkStore, PartStore partStore) {
            this.lastReportTime = Calendar.getInstance().getTimeInMillis();
            this.taskStore = taskStore;
            this.chunkStore = chunkStore;
            this.partStore = partStore;
            this.workers = new HashMap();
            this.progressById = new HashMap();
      }

      /**
       * Interrupts and removes every registered worker of the task, so one chunk's failure or
       * pause stops all its chunks, then stores status 3 with the message and tells the listener.
       * An unknown task id changes nothing.
       */
      public final synchronized void markFailed(int taskId, String errorMsg) {
            app.download.model.DownloadItem task = this.taskStore.getTask(taskId);
            if (task != null) {
                  Iterator<DownloadChunk> it = this.chunkStore.getChunks(task.id).iterator();
                  while (it.hasNext()) {
                        DownloadChunk chunk = it.next();
                        Thread thread = this.workers.get(Integer.valueOf(chunk.id));
                        if (thread != null) {
                              thread.interrupt();
                              this.workers.remove(Integer.valueOf(chunk.id));
                        }
                  }
                  task.status = 3;
                  task.errorMessage = errorMsg;
                  this.taskStore.updateTask(task);
                  this.listener.onError(task.id);
            }
      }

      /**
       * Synchronized because several chunk workers of one task add to the same record. Example:
       * 2,500,000 of 10,000,000 bytes read reports 25.0, and with sizeKnown false the report is
       * -1.0.
       */
      public final synchronized void onBytesRead(int taskId, long bytes) {
            DownloadItem item = this.progressById.get(taskId);
            long downloaded = item.downloadedBytes + bytes;
            item.downloadedBytes = downloaded;
            this.bytesSinceReport = (int) (this.bytesSinceReport + bytes);
            if (this.bytesSinceReport > 30720 && this.lastReportTime + 50 < Calendar.getInstance().getTimeInMillis()) {
                  this.bytesSinceReport = 0;
                  this.lastReportTime = Calendar.getInstance().getTimeInMillis();
                  double percent = -1.0d;
                  if (item.sizeKnown) {
                        percent = (((float) item.downloadedBytes) / ((float) item.totalBytes)) * 100.0f;
                  }
                  this.listener.onProgress(percent, taskId, downloaded);
            }
      }

      /**
       * HLS progress counts whole segments by index plus the read fraction of the current one:
       * with 10 parts, a half-read segment of index 3 reports 30 + 10 × 0.5 = 35. A segment whose
       * byte count reaches its contentLength is stored as state 5, so a restart skips it.
       */
      public final void onPartBytes(int taskId, long bytes, HlsSegment segment, int partCount) {
            DownloadItem item = this.progressById.get(taskId);
            long downloaded = item.downloadedBytes + bytes;
            item.downloadedBytes = downloaded; // Updated total bytes read for this item
            this.bytesSinceReport = (int) (this.bytesSinceReport + bytes);
            segment.downloadedBytes += bytes; // Updated bytes read for this part
            if (segment.contentLength > 0 && segment.contentLength == segment.downloadedBytes) {
                  segment.state = 5;
                  this.partStore.updateSegment(segment);
            }
            double percent = (float) segment.index / (float) partCount * 100.0F;
            if (this.bytesSinceReport > 30720 && this.lastReportTime + 50 < Calendar.getInstance().getTimeInMillis()) {
                  this.bytesSinceReport = 0;
                  this.lastReportTime = Calendar.getInstance().getTimeInMillis();
                  double adjusted = percent;
                  if (segment.contentLength > 0) {
                        adjusted = percent + 1.0F / (float) partCount * 100.0F * ((float) segment.downloadedBytes / segment.contentLength);
                  }

                  this.listener.onProgress(adjusted, taskId, downloaded);
            }
      }

      /**
       * Runs on the merger thread. Each chunk's record is deleted and l_2.p is called with its
       * file name; for an m3u8 task whose size was never known, totalSize comes from l_2.C. Status
       * 5 and inProgress false are stored before onComplete is called.
       */
      public final void onMergeFinished(app.download.model.DownloadItem task, List<DownloadChunk> list) {
            for (DownloadChunk chunk : list) {
                  this.chunkStore.deleteChunk(chunk.id);
                  l_2.p(task.directory, chunk.id + "");
            }
            this.listener.onMergeComplete();
            task.status = 5;
            if (task.extension.contains("m3u8") && task.totalSize == -1) {
                  task.totalSize = l_2.C(task.directory, task.fileName);
            }
            task.inProgress = false;
            this.taskStore.updateTask(task);
            this.listener.onComplete(task.id);
      }

      /**
       * Removes the finished chunk's worker, then scans the task's chunks and returns if any still
       * has a registered worker, so only the last worker to finish stores status 4 and starts the
       * merge. Being synchronized, two workers ending together cannot both find the map empty.
       */
      public final synchronized void onChunkFinished(DownloadChunk chunk, List<HlsSegment> segments) {
            int id = chunk.id;
            this.workers.remove(Integer.valueOf(id));
            ArrayList<DownloadChunk> chunks = this.chunkStore.getChunks(chunk.taskId);
            Iterator<DownloadChunk> it = chunks.iterator();
            while (true) {
                  if (!it.hasNext()) {
                        app.download.model.DownloadItem task = this.taskStore.getTask(chunk.taskId);
                        task.status = 4;
                        this.taskStore.updateTask(task);
                        this.listener.onMergePending();
                        new DownloadMerger(task, chunks, segments, this).start();
                        return;
                  } else if (this.workers.get(Integer.valueOf(it.next().id)) != null) {
                        return;
                  }
            }
      }

      /**
       * Stores status 2 before any worker runs; all workers of the task share the chunk objects'
       * task and the one segment list.
       */
      public final synchronized void start2(app.download.model.DownloadItem task, DownloadListener2 listener) {
            this.listener = listener;
            ArrayList<DownloadChunk> chunks = this.chunkStore.getChunks(task.id);
            ArrayList<HlsSegment> segments = this.partStore.getSegments(task.id);
            DownloadItem item = new DownloadItem();
            item.init(task, chunks, segments);
            this.progressById.put(Integer.valueOf(task.id), item);
            task.status = 2;
            this.taskStore.updateTask(task);
            int started = 0;
            Iterator<DownloadChunk> it = chunks.iterator();
            while (it.hasNext()) {
                  DownloadChunk chunk = it.next();
                  // The value from l_2.B for the chunk's file name is compared with the chunk's
                  // inclusive length: start 1000 and end 1999 give 1000, and a value of 400 moves
                  // start to 1400 so only the rest is requested and appended. Chunks whose value
                  // reaches the length get no worker, except that m3u8 file names always do.
                  Long existingBytes = l_2.B(task.directory, chunk.id + "");
                  Long chunkLength = chunk.end - chunk.start + 1;
                  // Non-resumable tasks restart every chunk with start and end 0, which makes
                  // ChunkDownloader send no Range header.
                  if (!task.resumable) {
                        chunk.start = 0;
                        chunk.end = 0;
                        ChunkDownloader worker = new ChunkDownloader(task, chunk, segments, this);
                        this.workers.put(chunk.id, worker);
                        worker.start();
                        started++;
                  } else if (existingBytes < chunkLength || task.fileName.contains(".m3u8")) {
                        long start = chunk.start;
                        chunk.start = start + existingBytes;
                        ChunkDownloader worker = new ChunkDownloader(task, chunk, segments, this);
                        this.workers.put(chunk.id, worker);
                        worker.start();
                        started++;
                  }
            }
            this.listener.onStart(task.id);
            // Every chunk was already whole on disk: nothing is fetched, the merge starts at once.
            if (started == 0 && !chunks.isEmpty()) {
                  onChunkFinished(chunks.get(0), segments);
            }
      }
}

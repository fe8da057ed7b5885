/*
 * Creates download tasks, prepares each on a worker thread and hands it to DownloadManager2, which
 * reports back through the DownloadListener2 methods here; these update the stored task and
 * forward the event to the DownloadEventListener given to init. createTask stores a task with
 * status 0. launchTask then measures it with a one-byte range request and splits it into chunk
 * rows, or, for an m3u8 task, saves the playlist and lists its segments. The measuring set is
 * shared by the worker thread and by restartTask, cancelTask and removeTasks. Taking an id out of
 * it during preparation stops the handoff to the engine.
 */
package app.browser.data;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.MimeTypeMap;

import androidx.activity.l_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.download.DownloadManager2;
import app.download.db.DownloadDatabaseHelper;
import app.download.event.DownloadEventListener;
import app.download.model.DownloadItem;
import app.download.model.HlsSegment;
import callbacks.DownloadListener2;
import model.DownloadChunk;
import storage.ChunkStore;
import storage.PartStore;
import storage.TaskStore;

/**
 * The pro download manager: owns the engine (DownloadManager2) and its tables, creates tasks,
 * splits a download into byte-range chunks, saves an HLS playlist and its segments, and relays
 * the engine's events to the screens' holder.
 */
public final class DownloadController implements DownloadListener2 {
    /** Files from this size on are fetched in several ranges at once. */
    private static final long CHUNK_SIZE = 1024 * 1024;
    /**
     * Caps the range chunks per task: one chunk per whole MiB, up to four, so 2.5 MiB gives 2
     * chunks.
     */
    private static final int MAX_CHUNKS = 4;
    private static DownloadController instance;

    private final Context context;
    private final TaskStore taskStore;
    private final ChunkStore chunkStore;
    private final PartStore partStore;
    private final DownloadManager2 manager;
    private DownloadEventListener listener;
    /**
     * Per task, holds the elapsedRealtime and byte count of the previous progress event, used to
     * derive a speed; the entry is dropped at start, completion and deletion.
     */
    private final Map<Integer, long[]> speedSamples = new ConcurrentHashMap<>();
    /** Tasks being measured before the engine gets them; a pause or delete takes the id out. */
    private final Set<Integer> measuring = ConcurrentHashMap.newKeySet();

    private DownloadController(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(this.context);
        this.taskStore = new TaskStore(helper);
        this.chunkStore = new ChunkStore(helper);
        this.partStore = new PartStore(helper);
        this.manager = new DownloadManager2(taskStore, chunkStore, partStore);
        // The engine's events come back through this controller's DownloadListener2 methods below.
        this.manager.listener = this;
        this.manager.cacheDir = this.context.getCacheDir();
    }

    /**
     * Only the first call's context is used; later calls return the same controller.
     */
    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /**
     * Until a holder is set, engine events only update the stores.
     */
    public void init(DownloadEventListener listener) {
        this.listener = listener;
    }

    /**
     * Stores a new task (status 0) for url, saved as fileName in folder loc. Returns its id, or -1.
     */
    public int createTask(String fileName, String url, String loc) {
        try {
            if (fileName == null || fileName.isEmpty()) {
                fileName = new File(new URL(url).getPath()).getName();
            }
            String dir = loc.endsWith("/") ? loc : loc + "/";
            new File(dir).mkdirs();
            DownloadItem task = new DownloadItem();
            task.title = fileName;
            task.fileName = fileName;
            task.directory = dir;
            task.filePath = l_2.c(dir, fileName);
            int dot = fileName.lastIndexOf('.');
            // The extension is whatever follows the last dot, lower-cased, or empty when there is
            // no dot; it selects the m3u8 branches everywhere below.
            task.extension = dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
            task.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(task.extension);
            task.url = url;
            task.status = 0;
            // -1 marks the size as unknown until split measures it.
            task.totalSize = -1;
            // An m3u8 task starts out resumable; for other files split decides from the server's
            // answer.
            task.resumable = task.extension.contains("m3u8");
            task.inProgress = true;
            return taskStore.addTask(task);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Starts or resumes a task on a worker thread: a new task is first measured and split into
     * chunks (or, for HLS, its playlist saved and its segments listed), then handed to the engine.
     */
    public void launchTask(int taskId) throws IOException {
        final DownloadItem task = taskStore.getTask(taskId);
        if (task == null) {
            throw new IOException("No download task " + taskId);
        }
        // Tasks in status 2, 4 or 5, and tasks already being measured, are left alone, so repeated
        // calls never start a second worker.
        if (task.status == 2 || task.status == 4 || task.status == 5 || measuring.contains(taskId)) {
            return;
        }
        task.status = 0;
        task.errorMessage = "";
        taskStore.updateTask(task);
        // The id is added before the thread starts, so a pause or delete during preparation can
        // take it out.
        measuring.add(taskId);
        new Thread(() -> {
            try {
                prepare(task);
            } catch (IOException e) {
                e.printStackTrace();
                measuring.remove(task.id);
                task.status = 3;
                task.errorMessage = "Connection Lost";
                taskStore.updateTask(task);
                onError(task.id);
                return;
            }
            // remove returns false when restartTask or delete took the id out in the meantime; the
            // engine gets the task only if the id was still present.
            if (!measuring.remove(task.id)) {
                // Paused or deleted while it was measured.
                if (taskStore.getTask(task.id) != null) {
                    task.status = 3;
                    task.errorMessage = "Paused";
                    taskStore.updateTask(task);
                }
                return;
            }
            // The handoff comes after preparation, so the engine finds at least one chunk row for
            // the task.
            manager.start2(task, this);
        }).start();
    }

    private void prepare(DownloadItem task) throws IOException {
        if (task.extension.contains("m3u8")) {
            // The playlist file is named by the URL's hash, so launching the same URL again finds
            // the saved copy.
            File playlist = new File(context.getCacheDir(), task.url.hashCode() + ".m3u8");
            // The playlist is fetched again when its copy is gone or when no segments are stored
            // yet.
            if (!playlist.exists() || partStore.getSegments(task.id).isEmpty()) {
                savePlaylist(task, playlist);
            }
        } else if (chunkStore.getChunks(task.id).isEmpty()) {
            split(task);
        } else if (!task.resumable) {
            // The whole file is fetched again, so the partial temp files start empty.
            for (DownloadChunk chunk : chunkStore.getChunks(task.id)) {
                // Chunk temp files are named by chunk id, in the temp subfolder of the task's
                // folder.
                l_2.p(task.directory, chunk.id + "");
            }
        }
        // A task without chunk rows still gets one empty chunk; for m3u8 tasks this is the only
        // chunk.
        if (chunkStore.getChunks(task.id).isEmpty()) {
            DownloadChunk chunk = new DownloadChunk();
            chunk.taskId = task.id;
            chunkStore.addChunk(chunk);
        }
    }

    /** Asks for the first byte: a 206 answer tells the size and that ranges are honoured. */
    private void split(DownloadItem task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // A server that honours ranges answers 206 with a Content-Range such as bytes 0-0/5000000,
        // and the part after the slash is the total size.
        connection.setRequestProperty("Range", "bytes=0-0");
        int code = connection.getResponseCode();
        long total = -1;
        boolean resumable = false;
        String range = connection.getHeaderField("Content-Range");
        if (code == 206 && range != null && range.lastIndexOf('/') >= 0) {
            try {
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                resumable = true;
            } catch (NumberFormatException ignored) {
            }
        } else if (code >= 200 && code < 300) {
            String length = connection.getHeaderField("Content-Length");
            if (length != null) {
                try {
                    total = Long.parseLong(length.trim());
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            // Any other code fails the launch through the IOException path in launchTask.
            connection.disconnect();
            throw new IOException("HTTP " + code);
        }
        String type = connection.getContentType();
        connection.disconnect();
        if (type != null && (task.mimeType == null || task.mimeType.isEmpty())) {
            // The server's type fills in the MIME type only when the extension gave none, with
            // parameters such as a charset dropped.
            task.mimeType = type.split(";")[0].trim();
        }
        task.totalSize = total;
        // A 206 answer with an unknown or zero total is not treated as resumable.
        task.resumable = resumable && total > 0;
        taskStore.updateTask(task);
        int count = 1;
        if (task.resumable) {
            // For 5000003 bytes, 5000003 / 1048576 = 4, giving 4 chunks; a file under 1 MiB still
            // gets 1.
            count = (int) Math.max(1, Math.min(MAX_CHUNKS, total / CHUNK_SIZE));
        }
        long part = task.resumable ? total / count : 0;
        for (int i = 0; i < count; i++) {
            DownloadChunk chunk = new DownloadChunk();
            chunk.taskId = task.id;
            if (task.resumable) {
                chunk.start = i * part;
                // Ends are inclusive, and the last chunk takes the remainder: total 5000003 with
                // part 1250000 gives 0-1249999, and so on up to 3750000-5000002.
                chunk.end = i == count - 1 ? total - 1 : (i + 1) * part - 1;
            }
            // Non-resumable chunks keep their default start and end and fetch the whole file.
            chunkStore.addChunk(chunk);
        }
    }

    /**
     * Saves the media playlist of the task's URL where DownloadMerger reads it, and lists its
     * segments when the caller gave none. A master playlist is followed to its first variant.
     */
    private void savePlaylist(DownloadItem task, File cacheFile) throws IOException {
        URL base = new URL(task.url);
        String text = fetchText(base);
        // In a master playlist, the first non-comment line after an EXT-X-STREAM-INF tag is the
        // URL of that variant.
        if (text.contains("#EXT-X-STREAM-INF")) {
            boolean next = false;
            for (String line : text.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    next = true;
                } else if (next && !line.isEmpty() && !line.startsWith("#")) {
                    // A relative variant URI resolves against the master's URL, and the variant's
                    // URL then becomes the base for the segment URLs.
                    base = new URL(base, line);
                    text = fetchText(base);
                    break;
                }
            }
        }
        StringBuilder saved = new StringBuilder();
        ArrayList<HlsSegment> segments = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // Every non-empty line, tag or URI, is kept in order, so the saved copy is the
            // playlist without its blank lines.
            saved.append(line).append('\n');
            if (!line.startsWith("#")) {
                HlsSegment segment = new HlsSegment();
                segment.taskId = task.id;
                // A segment's index is its position among the URI lines, counted from 0.
                segment.index = segments.size();
                segment.url = new URL(base, line).toString();
                segment.playlistEntry = line;
                segments.add(segment);
            }
        }
        FileOutputStream out = new FileOutputStream(cacheFile, false);
        try {
            out.write(saved.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        // Segments already stored, for example through addSegment, are not replaced.
        if (partStore.getSegments(task.id).isEmpty()) {
            for (HlsSegment segment : segments) {
                partStore.addSegment(segment);
            }
        }
    }

    private static String fetchText(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        // Codes of 400 and above fail the fetch before any body is read.
        if (connection.getResponseCode() >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                // The whole body is collected before it is decoded as UTF-8.
                while ((read = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        return bytes.toString("UTF-8");
    }

    /** Stops the task's workers; the task stays, in status 3 "Paused". */
    public void restartTask(int taskId) {
        // Taking the id out of measuring keeps a task that is still being prepared from reaching
        // the engine.
        measuring.remove(taskId);
        DownloadItem task = taskStore.getTask(taskId);
        // A finished task (status 5) is left as it is.
        if (task != null && task.status != 5) {
            manager.markFailed(taskId, "Paused");
        }
    }

    /** Stops the task and deletes it with its rows, temp files, segments and file. */
    public void cancelTask(int taskId) {
        if (delete(taskId) && listener != null) {
            listener.onTaskRemoved(taskId);
        }
    }

    private boolean delete(int taskId) {
        measuring.remove(taskId);
        DownloadItem task = taskStore.getTask(taskId);
        if (task == null) {
            return false;
        }
        // Only tasks in status 0 or 2 have running workers that must be stopped before their files
        // go.
        if (task.status == 0 || task.status == 2) {
            manager.markFailed(taskId, "Paused");
        }
        for (DownloadChunk chunk : chunkStore.getChunks(taskId)) {
            l_2.p(task.directory, chunk.id + "");
            chunkStore.deleteChunk(chunk.id);
        }
        partStore.deleteSegments(taskId);
        if (task.extension.contains("m3u8")) {
            // For m3u8 tasks, the hidden segment folder is removed together with every file in it.
            l_2.q(new File(l_2.e(task.directory, task.fileName)));
        }
        new File(task.filePath).delete();
        taskStore.deleteTask(taskId);
        speedSamples.remove(taskId);
        return true;
    }

    /** Deletes several tasks, then tells the holder once. */
    public void removeTasks(List<DownloadItem> tasks) {
        for (DownloadItem task : tasks) {
            delete(task.id);
        }
        if (listener != null) {
            listener.onAllRemoved();
        }
    }

    /** Tasks not finished yet, oldest first. */
    public ArrayList<DownloadItem> getAllTasks() {
        // Status 5 marks a finished task, so this lists every other task.
        return withSegments(taskStore.query("status != ?", new String[]{"5"}));
    }

    /** Finished tasks, oldest first. */
    public ArrayList<DownloadItem> getAll() {
        return withSegments(taskStore.query("status = ?", new String[]{"5"}));
    }

    /** Tasks saved under this file name. */
    public ArrayList<DownloadItem> search(String fileName) {
        return withSegments(taskStore.query("file_name = ?", new String[]{fileName}));
    }

    public DownloadItem getTaskInfo(int taskId) {
        DownloadItem task = taskStore.getTask(taskId);
        // Only m3u8 tasks get their segment list loaded.
        if (task != null && task.extension.contains("m3u8")) {
            task.segments = partStore.getSegments(taskId);
        }
        return task;
    }

    private ArrayList<DownloadItem> withSegments(ArrayList<DownloadItem> tasks) {
        for (DownloadItem task : tasks) {
            if (task.extension.contains("m3u8")) {
                task.segments = partStore.getSegments(task.id);
            }
        }
        return tasks;
    }

    /** Stores one HLS segment of a task (before resumeTask launches it). */
    public void addSegment(HlsSegment segment) {
        if (segment.playlistEntry == null) {
            // A segment without a playlist entry uses its URL as the entry.
            segment.playlistEntry = segment.url;
        }
        partStore.addSegment(segment);
    }

    /** Launches an HLS task once its segments are stored; size is the page's size estimate. */
    public void resumeTask(int taskId, String size) throws IOException {
        DownloadItem task = taskStore.getTask(taskId);
        if (task != null && size != null) {
            try {
                // A size that is not a number is ignored, and the launch still happens.
                task.estimatedSize = Long.parseLong(size.trim());
                taskStore.updateTask(task);
            } catch (NumberFormatException ignored) {
            }
        }
        launchTask(taskId);
    }

    // Engine events, relayed to the holder.

    @Override
    public void onStart(int taskId) {
        // Dropping the old sample makes the first progress event after a start report speed 0,
        // instead of measuring across the pause.
        speedSamples.remove(taskId);
        if (listener != null) {
            listener.onTaskStarted(taskId);
            // The holder is told both started and resumed on every engine start.
            listener.onTaskResumed(taskId);
        }
    }

    @Override
    public void onProgress(double percent, int taskId, long downloadedBytes) {
        long now = SystemClock.elapsedRealtime();
        long[] sample = speedSamples.get(taskId);
        double speed = 0;
        long lastBytes = downloadedBytes;
        if (sample == null) {
            speedSamples.put(taskId, new long[]{now, downloadedBytes});
        } else {
            lastBytes = sample[1];
            if (now > sample[0]) {
                // The speed is bytes per second since the previous event: 500000 more bytes over
                // 250 ms gives 2000000.0. The first event only stores a sample and reports 0.
                speed = (downloadedBytes - sample[1]) * 1000.0 / (now - sample[0]);
            }
            sample[0] = now;
            sample[1] = downloadedBytes;
        }
        // lastBytes is the count from the previous event, or the current count on the first event.
        taskStore.updateProgress(taskId, percent, downloadedBytes, speed, lastBytes);
        if (listener != null) {
            listener.onProgress(percent, taskId, downloadedBytes);
        }
    }

    @Override
    public void onError(int taskId) {
        if (listener != null) {
            listener.onTaskError(taskId);
        }
    }

    @Override
    public void onTimeout(int taskId) {
    }

    @Override
    public void onMergePending() {
    }

    @Override
    public void onMergeStarted() {
    }

    @Override
    public void onMergeComplete() {
    }

    @Override
    public void onComplete(int taskId) {
        DownloadItem task = taskStore.getTask(taskId);
        if (task != null) {
            task.progress = 100;
            // An unknown size is taken from the finished file's length, so the downloaded and
            // total sizes match.
            if (task.totalSize <= 0) {
                task.totalSize = new File(task.filePath).length();
            }
            task.downloadedBytes = task.totalSize;
            task.speed = 0;
            taskStore.updateTask(task);
        }
        speedSamples.remove(taskId);
        if (listener != null) {
            listener.onTaskCompleted(taskId);
        }
    }
}

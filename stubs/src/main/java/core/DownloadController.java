// Stand-in for the PRDownloader-shaped download API (not served): a small HTTP downloader.
package core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadError;
import download.DownloadProgress;
import request.DownloadJob;

/**
 * The download queue: runs each job over HTTP into "<file>.temp" beside its target (resuming
 * with a Range request when that file already holds bytes), renames it when done, and reports to
 * the job's listeners on the main thread. Pause keeps the temp file; cancel deletes it.
 */
public final class DownloadController {
    public static final int UNKNOWN = 0;
    public static final int QUEUED = 1;
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int COMPLETED = 4;
    public static final int CANCELLED = 5;
    public static final int FAILED = 6;

    private static DownloadController instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadJob> jobs = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> states = new ConcurrentHashMap<>();
    private final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<>();

    public static synchronized DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    /** Sets the queue up (at application start). */
    public static void start() {
        getInstance();
    }

    public int getStatus(int id) {
        Integer state = states.get(id);
        return state == null ? UNKNOWN : state;
    }

    public void enqueue(DownloadJob job) {
        jobs.put(job.id, job);
        states.put(job.id, QUEUED);
        executor.execute(() -> run(job));
    }

    public void pause(int id) {
        stop(id, PAUSED);
    }

    public void cancel(int id) {
        DownloadJob job = jobs.get(id);
        int state = getStatus(id);
        stop(id, CANCELLED);
        // A job that is not running anymore is cleaned up here; a running one does it itself.
        if (job != null && state != RUNNING) {
            new File(job.dirPath, job.fileName + ".temp").delete();
            post(() -> {
                if (job.onCancel != null) {
                    job.onCancel.onCancel();
                }
            });
        }
        jobs.remove(id);
    }

    /** Starts a paused or failed job of this process again, from the bytes already saved. */
    public void resume(int id) {
        DownloadJob job = jobs.get(id);
        int state = getStatus(id);
        if (job != null && (state == PAUSED || state == FAILED)) {
            enqueue(job);
        }
    }

    private void stop(int id, int newState) {
        int state = getStatus(id);
        if (state == QUEUED || state == RUNNING) {
            states.put(id, newState);
            HttpURLConnection connection = connections.get(id);
            if (connection != null) {
                connection.disconnect();
            }
            if (state == QUEUED && newState == PAUSED) {
                DownloadJob job = jobs.get(id);
                post(() -> {
                    if (job != null && job.onPause != null) {
                        job.onPause.onPause();
                    }
                });
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void run(DownloadJob job) {
        if (getStatus(job.id) != QUEUED) {
            return;
        }
        states.put(job.id, RUNNING);
        post(() -> {
            if (job.onStart != null) {
                job.onStart.onStart();
            }
        });
        File dir = new File(job.dirPath);
        dir.mkdirs();
        File temp = new File(dir, job.fileName + ".temp");
        File target = new File(dir, job.fileName);
        long done = temp.exists() ? temp.length() : 0;
        long total = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(job.url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            connections.put(job.id, connection);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new HttpStatusException(code);
            }
            boolean append = code == 206 && done > 0;
            long length = connection.getContentLengthLong();
            if (!append) {
                done = 0;
            }
            total = length < 0 ? -1 : done + length;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, append);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            try {
                int read;
                while (getStatus(job.id) == RUNNING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        report(job, done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (getStatus(job.id) == RUNNING) {
                report(job, done, total < 0 ? done : total);
                target.delete();
                if (!temp.renameTo(target)) {
                    throw new IOException("Cannot rename " + temp);
                }
                states.put(job.id, COMPLETED);
                post(() -> {
                    if (job.onComplete != null) {
                        job.onComplete.onComplete();
                    }
                });
            } else {
                stopped(job, temp);
            }
        } catch (IOException e) {
            if (getStatus(job.id) == RUNNING) {
                states.put(job.id, FAILED);
                boolean fatal = e instanceof HttpStatusException;
                post(() -> {
                    if (job.onComplete != null) {
                        job.onComplete.onFailure(new DownloadError(fatal, !fatal));
                    }
                });
            } else {
                stopped(job, temp);
            }
        } finally {
            connections.remove(job.id);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void stopped(DownloadJob job, File temp) {
        if (getStatus(job.id) == CANCELLED) {
            temp.delete();
            post(() -> {
                if (job.onCancel != null) {
                    job.onCancel.onCancel();
                }
            });
        } else {
            post(() -> {
                if (job.onPause != null) {
                    job.onPause.onPause();
                }
            });
        }
    }

    private void report(DownloadJob job, long done, long total) {
        DownloadProgress progress = new DownloadProgress(done, total);
        post(() -> {
            if (job.onProgress != null) {
                job.onProgress.onProgress(progress);
            }
        });
    }

    /** The server answered with an error status: retrying will not help. */
    private static final class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("HTTP " + code);
        }
    }
}

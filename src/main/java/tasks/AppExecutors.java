/*
 * Creates one lazily built set of executors: single-thread pools for background and disk work, so
 * their tasks run one at a time in submission order, and a three-thread pool for network work. The
 * main-looper executor is kept apart in a static field.
 */
package tasks;

import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's shared executors: background work, disk access, network access and the main thread.
 */
public final class AppExecutors {
    private static AppExecutors instance;
    private static TaskExecutor mainThread;

    /** Daemon threads, so that idle pools never keep the process alive. */
    private static final ThreadFactory DAEMON = runnable -> {
        // Every pool's threads share this one name.
        Thread thread = new Thread(runnable, "app-executor");
        thread.setDaemon(true);
        return thread;
    };

    private final TaskExecutor background = new TaskExecutor(Executors.newSingleThreadExecutor(DAEMON));
    private final TaskExecutor diskIO = new TaskExecutor(Executors.newSingleThreadExecutor(DAEMON));
    private final TaskExecutor networkIO = new TaskExecutor(Executors.newFixedThreadPool(3, DAEMON));

    private AppExecutors() {
    }

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    /**
     * Built on first call and independent of getInstance(), so main-thread posting works before
     * the pools exist.
     */
    public static synchronized TaskExecutor mainThread() {
        if (mainThread == null) {
            mainThread = new TaskExecutor(Looper.getMainLooper());
        }
        return mainThread;
    }

    public TaskExecutor background() {
        return background;
    }

    public TaskExecutor diskIO() {
        return diskIO;
    }

    public TaskExecutor networkIO() {
        return networkIO;
    }
}

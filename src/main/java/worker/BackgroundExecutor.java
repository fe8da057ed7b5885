/*
 * Process-wide Executor backed by a fixed pool of 50 threads. A task the pool rejects is kept in a
 * deque. drainPending resubmits one queued task per call, and the async tasks call it from
 * onPostExecute. Executors.newFixedThreadPool queues without bound, so rejection chiefly happens
 * once the pool has been shut down, which finalize does.
 */
package worker;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private final ArrayDeque pending = new ArrayDeque(50);
    private final ExecutorService pool = Executors.newFixedThreadPool(50);

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public synchronized void drainPending() {
        if (pending.isEmpty()) {
            return;
        }
        // Only one task is resubmitted per call; if it is rejected again, execute adds it back at
        // the tail.
        execute((Runnable) pending.remove());
    }

    @Override
    public void execute(Runnable command) {
        try {
            pool.execute(command);
        } catch (RejectedExecutionException e) {
            // Rejected tasks wait until drainPending() is called.
            pending.add(command);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        pool.shutdownNow();
        super.finalize();
    }
}

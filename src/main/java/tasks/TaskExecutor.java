/*
 * Wraps either a pool or a Handler: the constructor chosen sets exactly one of the two fields, and
 * execute() forwards to whichever is present.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * An executor of {@link AppExecutors}: a thread pool, or the main thread's looper.
 */
public final class TaskExecutor implements Executor {
    private final Executor pool;
    private final Handler handler;

    TaskExecutor(Executor pool) {
        this.pool = pool;
        this.handler = null;
    }

    TaskExecutor(Looper looper) {
        this.pool = null;
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        if (pool != null) {
            pool.execute(command);
        } else {
            // Handler.post queues the command on the looper, so it runs after the current message,
            // never inline.
            handler.post(command);
        }
    }

    public void post(Runnable command) {
        execute(command);
    }
}

package tasks;

import java.util.concurrent.Executor;

/**
 * A single piece of background work: the action runs on the subscribe executor (the calling
 * thread when none is set) and its reports reach the subscriber on the observe executor.
 */
public final class WorkRequest<T> {
    private final ActionCallback<T> action;
    private Executor subscribeExecutor;
    private Executor observeExecutor;

    private WorkRequest(ActionCallback<T> action) {
        this.action = action;
    }

    public static <T> WorkRequest<T> create(ActionCallback<T> action) {
        return new WorkRequest<>(action);
    }

    public WorkRequest<T> subscribeOn(Executor executor) {
        subscribeExecutor = executor;
        return this;
    }

    public WorkRequest<T> observeOn(Executor executor) {
        observeExecutor = executor;
        return this;
    }

    public void subscribe(final Subscriber subscriber) {
        subscriber.onStart();
        final ActionRequest<T> request = new ActionRequest<>(subscriber, observeExecutor);
        Runnable work = () -> {
            try {
                action.run(request);
            } catch (Exception e) {
                request.onError(e);
            }
        };
        if (subscribeExecutor == null) {
            work.run();
        } else {
            subscribeExecutor.execute(work);
        }
    }
}

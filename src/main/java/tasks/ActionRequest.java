package tasks;

import java.util.concurrent.Executor;

/**
 * The emitter of one subscription: hands each report to the subscriber on the observe executor
 * (or on the reporting thread when there is none). Nothing is delivered after completion or an
 * error.
 */
public final class ActionRequest<T> implements ActionEvent<T> {
    private final Subscriber subscriber;
    private final Executor observer;
    private volatile boolean finished;

    ActionRequest(Subscriber subscriber, Executor observer) {
        this.subscriber = subscriber;
        this.observer = observer;
    }

    private void deliver(Runnable runnable) {
        if (observer == null) {
            runnable.run();
        } else {
            observer.execute(runnable);
        }
    }

    @Override
    public void onResult(final T item) {
        if (finished) {
            return;
        }
        deliver(() -> subscriber.onItem(item));
    }

    @Override
    public void onError(final Throwable error) {
        if (finished) {
            return;
        }
        finished = true;
        deliver(() -> subscriber.onError(error));
    }

    @Override
    public void onComplete() {
        if (finished) {
            return;
        }
        finished = true;
        deliver(subscriber::onComplete);
    }
}

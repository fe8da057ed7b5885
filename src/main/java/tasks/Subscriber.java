package tasks;

/**
 * Receives what a {@link WorkRequest} reports; each method does nothing unless overridden.
 */
public abstract class Subscriber {
    /** Called on the subscribing thread before the work starts. */
    public void onStart() {
    }

    public void onItem(Object item) {
    }

    public void onComplete() {
    }

    public void onError(Throwable error) {
    }
}

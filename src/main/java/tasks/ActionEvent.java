package tasks;

/**
 * What an {@link ActionCallback} reports to: items, then completion or an error.
 */
public interface ActionEvent<T> {
    void onResult(T item);

    void onError(Throwable error);

    void onComplete();
}

/*
 * Wraps a DiskStore stream that may be absent. Only code in this package can build a result, and
 * get returns null when the result is empty.
 */
package app.diskcache;

/**
 * The stream of a DiskStore entry, or nothing.
 */
public final class EntryResult<T> {
    /**
     * One shared instance stands for every type argument, which is why the unchecked cast in empty
     * holds.
     */
    private static final EntryResult<?> EMPTY = new EntryResult<>(null);

    private final T value;

    private EntryResult(T value) {
        this.value = value;
    }

    static <T> EntryResult<T> of(T value) {
        return new EntryResult<>(value);
    }

    @SuppressWarnings("unchecked")
    static <T> EntryResult<T> empty() {
        return (EntryResult<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}

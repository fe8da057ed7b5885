package app.browser;

/**
 * The callback interface to return content as a string.
 */
public interface DataCallback {
    /**
     * Has a single method, so a lambda can receive the returned string.
     */
    void data(String data);
}

package app.browser.utils;

/**
 * Process-wide flags read at start.
 */
public final class RuntimeFlags {
    public static int flags;

    private RuntimeFlags() {
    }
}

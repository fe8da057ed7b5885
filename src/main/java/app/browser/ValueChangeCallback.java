/*
 * Single-method callback reporting a changed URL string with a boolean flag.
 */
package app.browser;

public interface ValueChangeCallback {
    void onValueChanged(String url, boolean uri);
}

/*
 * Tells the owning client that a JavaScript evaluation has finished.
 */
package app.browser.web;

import android.webkit.ValueCallback;

// The JS result callback.
public final class StringValueCallback implements ValueCallback {

    public final BrowserWebClient source;

    public StringValueCallback(final BrowserWebClient outer) {
        super();
        this.source = outer;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        // The evaluated value is discarded; only completion is reported.
        source.onScriptEvaluated();
    }

}

/*
 * Takes a directory resolved by a background work request and sets it as the WebView database
 * path. This happens only on API levels below 19; on newer devices the result is ignored.
 */
package app.browser.web;

import android.webkit.WebSettings;

import tasks.Subscriber;

import java.io.File;

final class DatabasePathCallback extends Subscriber {

    final WebSettings settings;

    @Override
    public final void onItem(Object result) {
        File file = (File) result;
        if (ConfiguredWebView.sdkVersion < 19) {
            settings.setDatabasePath(file.getPath());
        }
    }

    @Override
    public final void onComplete() {
    }

    DatabasePathCallback(WebSettings webSettings) {
        settings = webSettings;
    }
}

/*
 * Takes the directory resolved by a background work request and sets its path as the WebView
 * application cache location. Completion needs no action.
 */
package app.browser.web;

import android.webkit.WebSettings;

import tasks.Subscriber;

import java.io.File;

final class AppCachePathCallback extends Subscriber {

    final WebSettings settings;

    @Override
    public final void onItem(Object result) {
        // The delivered item must be a File, or this cast throws.
        File file = (File) result;
        settings.setAppCachePath(file.getPath());
    }

    @Override
    public final void onComplete() {
    }

    AppCachePathCallback(WebSettings webSettings) {
        this.settings = webSettings;
    }
}

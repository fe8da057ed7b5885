package app.browser.web;

import android.webkit.WebSettings;

import androidx.work.j_2;

import java.io.File;

/**
 * Receives the resolved appcache directory and sets it as the cache path; the result must be a
 * File.
 */
final class AppCachePathCallback extends j_2 {

    final WebSettings settings;

    @Override
    public final void h(Object result) {
        File file = (File) result;
        settings.setAppCachePath(file.getPath());
    }

    @Override
    public final void d() {
    }

    AppCachePathCallback(WebSettings webSettings) {
        this.settings = webSettings;
    }
}

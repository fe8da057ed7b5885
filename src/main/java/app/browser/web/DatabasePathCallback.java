package app.browser.web;

import android.webkit.WebSettings;

import androidx.work.j_2;

import java.io.File;

/**
 * Sets the database path only below API 19; on newer versions the resolved directory is ignored.
 */
final class DatabasePathCallback extends j_2 {

    final WebSettings settings;

    @Override
    public final void h(Object result) {
        File file = (File) result;
        if (ConfiguredWebView.sdkVersion < 19) {
            settings.setDatabasePath(file.getPath());
        }
    }

    @Override
    public final void d() {
    }

    DatabasePathCallback(WebSettings webSettings) {
        settings = webSettings;
    }
}

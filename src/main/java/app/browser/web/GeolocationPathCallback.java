package app.browser.web;

import android.webkit.WebSettings;

import androidx.work.j_2;

import java.io.File;

/**
 * Receives the resolved geolocation directory and sets it as the database path; the result must be
 * a File.
 */
final class GeolocationPathCallback extends j_2 {

    final WebSettings settings;

    @Override
    public final void h(Object result) {
        File file = (File) result;
        settings.setGeolocationDatabasePath(file.getPath());
    }

    @Override
    public final void d() {
    }

    GeolocationPathCallback(WebSettings webSettings) {
        settings = webSettings;
    }

}

/*
 * Takes a directory delivered by a work request and sets its path as the WebView geolocation
 * database location. ConfiguredWebView subscribes it only below API level N.
 */
package app.browser.web;

import android.webkit.WebSettings;

import tasks.Subscriber;

import java.io.File;

final class GeolocationPathCallback extends Subscriber {

    final WebSettings settings;

    @Override
    public final void onItem(Object result) {
        File file = (File) result;
        settings.setGeolocationDatabasePath(file.getPath());
    }

    @Override
    public final void onComplete() {
    }

    GeolocationPathCallback(WebSettings webSettings) {
        settings = webSettings;
    }

}

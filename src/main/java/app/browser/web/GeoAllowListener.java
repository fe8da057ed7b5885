/*
 * Answers a WebView geolocation prompt with allow when the dialog button it is attached to is
 * pressed.
 */
package app.browser.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import java.util.Objects;

public final class GeoAllowListener implements DialogInterface.OnClickListener
{
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeoAllowListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        GeolocationPermissions.Callback callback = this.callback;
        // A null callback throws here rather than inside invoke. The final true asks the WebView
        // to remember the decision for this origin.
        Objects.requireNonNull(callback);
        callback.invoke(origin, true, true);
    }
}

package app.browser.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import java.util.Objects;

/**
 * Grants the origin's geolocation request with retain set to true, so the WebView keeps the grant
 * beyond the current page.
 */
public final class GeoAllowListener implements DialogInterface.OnClickListener
{
    public final GeolocationPermissions.Callback MyListener;
    public final String newContentScript;

    public GeoAllowListener(String script, GeolocationPermissions.Callback listener) {
        this.MyListener = listener;
        this.newContentScript = script;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        GeolocationPermissions.Callback listener = this.MyListener;
        Objects.requireNonNull(listener);
        // Throws NullPointerException here if the listener was built with a null callback.
        listener.invoke(newContentScript, true, true);
    }
}

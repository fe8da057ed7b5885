package app.browser.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import java.util.Objects;

/**
 * Denies the origin's geolocation request with retain set to true, so the refusal outlasts the
 * current page.
 */
public final class GeoDenyListener implements DialogInterface.OnClickListener
{
    public final GeolocationPermissions.Callback newRun;
    public final String newName;
    public GeoDenyListener(String name, GeolocationPermissions.Callback run)
    {
        this.newRun = run;
        this.newName = name;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        GeolocationPermissions.Callback run = this.newRun;
        Objects.requireNonNull(run);
        run.invoke(newName, false, true);
    }
}

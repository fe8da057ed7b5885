/*
 * Hands a download to the system DownloadManager whenever the service is started with a
 * download_url extra. The file goes into the public directory named by download_location, with the
 * URL's last path segment as its file name.
 */
package com.lorbevel.browser.downloader;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent after killing it,
        // and this check skips that case.
        if (intent != null) {
            String downloadURL = intent.getStringExtra("download_url");
            String downloadFileName = intent.getStringExtra("download_location");

            Uri downloadUri = Uri.parse(downloadURL);

            DownloadManager.Request request = new DownloadManager.Request(downloadUri);

            // Both Wi-Fi and mobile data are allowed, and the system notification stays visible
            // after the download completes.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);

            request.setNotificationVisibility(DownloadManager.Request
                    .VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setTitle("Downloading a file");

            request.setVisibleInDownloadsUi(true);

            request.setDestinationInExternalPublicDir(downloadFileName, downloadUri
                    .getLastPathSegment());

            DownloadManager dManager = (DownloadManager) getSystemService(
                    Context.DOWNLOAD_SERVICE);
            dManager.enqueue(request);

        }

        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service works only through start requests.
        return null;
    }
}

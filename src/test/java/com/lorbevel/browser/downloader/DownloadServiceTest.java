/*
 * Starts DownloadService with a stub-server URL and a download location, then inspects
 * Robolectric's shadow of the system DownloadManager. Exactly one request must be queued, for that
 * URL, with a destination named after the file.
 */
package com.lorbevel.browser.downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import testsupport.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void startedWithAUrlItEnqueuesItWithTheSystemManager() {
        Application context = RuntimeEnvironment.getApplication();
        String url = app.server().url() + "files/range/manual.pdf?size=1000";
        Intent intent = new Intent(context, DownloadService.class)
                .putExtra("download_url", url).putExtra("download_location", Environment.DIRECTORY_DOWNLOADS);

        // create() followed by startCommand with flags 0 and start id 1 runs the service once, as
        // the system would.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        ShadowDownloadManager manager = shadowOf(context.getSystemService(DownloadManager.class));
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        // The name comes from the URL's last path segment without its query, so size=1000 does not
        // appear in it.
        assertEquals("manual.pdf", request.getDestination().getLastPathSegment());
    }
}

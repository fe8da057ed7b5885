/*
 * Background thread that DownloadHelper starts for a system-manager request with no known MIME
 * type. It requests the URL once to read Content-Type and Content-Disposition and uses them to fix
 * the request's MIME type and file name. It then enqueues the request with DownloadManager and
 * posts snackbars and a delayed ad check to the main thread. Views are touched only from posted
 * runnables, since run itself is off the main thread.
 */
package download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import ads.AdManager;

import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;

import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import tasks.AppExecutors;

final class DownloadTask extends Thread {

    public DownloadTask(final Activity activity, final DownloadManager.Request request,
                        final String url, final String cookie, final String ua) {
        this.activity = activity;
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = ua;
        // Read here so the delayed ad check at the end of run can use it.
        settings = PreferenceStore.getInstance(activity);
    }

    @Override
    public final void run() {
        String disposition = null;
        String guessedName = "";
        String url = this.url;
        final Activity activity_ = activity;

        BrowserApplication.initServices(activity_);

        HttpURLConnection conn = null;
        String contentType = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            // The cookie and the User-Agent are both sent only when a cookie exists; otherwise no
            // User-Agent is set here.
            if (cookie != null && !cookie.isEmpty()) {
                conn.addRequestProperty("Cookie", cookie);
                conn.setRequestProperty("User-Agent", userAgent);
            }

            conn.connect();
            // Headers are read only on a 200 response. Any other status, or an IOException or
            // IllegalArgumentException, leaves contentType null, and the request is then enqueued
            // with the file name and destination DownloadHelper gave it.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                contentType = conn.getHeaderField("Content-Type");
                if (contentType != null) {
                    // Parameters are dropped, so "video/mp4; charset=binary" becomes "video/mp4".
                    int semicolon = contentType.indexOf(';');
                    if (semicolon != -1) {
                        contentType = contentType.substring(0, semicolon);
                    }
                }
                else {
                    contentType = null;
                }

                disposition = conn.getHeaderField("Content-Disposition");
            }
        }
        catch (IllegalArgumentException | IOException e2) {
            if (conn != null) {
                conn.disconnect();
            }
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        final DownloadManager.Request request = this.request;
        if (contentType != null) {
            // For these generic or video types, the MIME type guessed from the URL's extension
            // replaces the header's value, but only when MimeTypeMap knows that extension.
            if (contentType.equalsIgnoreCase("text/plain")
                    || contentType.equalsIgnoreCase("application/octet-stream")
                    || contentType.equalsIgnoreCase("video/mp4")) {
                final MimeTypeMap singleton = MimeTypeMap.getSingleton();
                final String dir = DownloadHelper.downloadDir;
                int lastDot = url.lastIndexOf(46);
                String mm = singleton.getMimeTypeFromExtension(lastDot + 1 > 0 && url.length() > lastDot + 1
                        ? url.substring(lastDot + 1, url.length()) : null);

                if (mm != null) {
                    request.setMimeType(mm);
                }
            }

            // strip characters that are not allowed in file names
            String cleanUrl = url.replaceAll("[\\\\/%\\?\\*:|<>\"\\p{Cntrl}]", "");
            cleanUrl = cleanUrl.trim();

            guessedName = URLUtil.guessFileName(cleanUrl, disposition, contentType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessedName);
        }

        DownloadManager downloadManager = (DownloadManager) activity_.getSystemService(Context.DOWNLOAD_SERVICE);

        // Enqueue failures are reported through main-thread snackbars, and clearing queued
        // suppresses the progress snackbar.
        boolean queued = true;
        try {
            downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            queued = false;
            AppExecutors.getInstance();
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showSnackbar(activity_, R.string.cannot_download);
                }
            });
        } catch (SecurityException e) {
            queued = false;
            AppExecutors.getInstance();
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showSnackbar(activity_, R.string.problem_location_download);
                }
            });
        }

        AppExecutors.getInstance();

        String fileName = guessedName;

        // Runs only when the enqueue succeeded. fileName is empty when no content type was read.
        if (queued) {
            AppExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showDownloadProgressSnackbar(
                            (ViewGroup) activity_.findViewById(android.R.id.content),
                            activity_,
                            activity_.getString(R.string.downloading_indicator_text),
                            fileName
                    );
                }
            });
        }


        // A main-looper Handler lets this thread schedule the ad check; it runs two seconds later
        // whether or not the enqueue succeeded.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settings.isVideoDownloadAsStatus()) {
                    AdManager.showAd(activity_);
                }
            }
        }, 2000);

    }

    PreferenceStore settings;
    private final Activity activity;
    private final String cookie;
    private final String url;
    private final DownloadManager.Request request;
    private final String userAgent;
}

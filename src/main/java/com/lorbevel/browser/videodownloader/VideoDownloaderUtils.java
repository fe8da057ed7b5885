/*
 * Starts downloads through Android's DownloadManager and probes remote files over HTTP to learn
 * their size. Both paths copy the WebView cookies for the URL into the request, so the server sees
 * the page's session. For most failures the probes return marker strings instead of throwing:
 * "INVALID" for errors or non-200 replies, "NULL" when no usable length is reported.
 * getDownloadFileSize formats the length for display, while getDownloadFileData returns the raw
 * byte count.
 */
package com.lorbevel.browser.videodownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import app.cache.PreferenceStore;

import fastweb.browser.mini.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoDownloaderUtils {

    private static final String TAG = VideoDownloaderUtils.class.getSimpleName();
    /**
     * Milliseconds, used as both the connect and the read timeout in the probes.
     */
    private static final int timeout = 2000;
    /**
     * Returns the DownloadManager id, or -1 after an empty URL, a URI that Request rejects, or a
     * failed enqueue. Every failure except the empty URL also shows a toast.
     */
    public static long createPlatformDownloadRequest(Context context, String url, String path, String filename) {
        long downloadReference = -1;
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        Uri uri = Uri.parse(url);

        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(uri);
        } catch (IllegalArgumentException ignored) {
            Toast.makeText(context, context.getString(R.string.d_failed), Toast.LENGTH_SHORT).show();
            return -1;
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        String locatoinfile_new= "file://" + path + filename;

        request.setTitle(filename);
        request.setDestinationUri(Uri.parse(locatoinfile_new));
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // Passes the WebView's cookies for this URL, so a download that needs the page's login
        // gets the same session.
        request.addRequestHeader("Cookie", cookies);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);

        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        try {
            downloadReference = manager.enqueue(request);
        } catch (IllegalArgumentException ignored) {
            Toast.makeText(context, context.getString(R.string.d_failed), Toast.LENGTH_SHORT).show();
            return -1;
        } catch (SecurityException ignored) {
            Toast.makeText(context, context.getString(R.string.d_failed), Toast.LENGTH_SHORT).show();
            return -1;
        }

        Toast.makeText(context, context.getString(R.string.download_started_notification), Toast.LENGTH_SHORT).show();

        return downloadReference;
    }

    public static void startAndroidDownload(final Context context, String downloadUrl, String fileName) {
        String downloadlocation = PreferenceStore.getInstance(context).getDownloadLocation();
        // The returned id is discarded, so failures surface only through the toasts.
        createPlatformDownloadRequest(context,downloadUrl,downloadlocation,fileName);
    }

    /**
     * Treats the input as a byte count. Multiplying by 10 before integer division keeps one
     * truncated decimal: 1536 gives 15360/1024 = 15, shown as "1.5 KB", and 1500 gives 14, shown
     * as "1.4 KB". Negative values fall through to the last branch.
     */
    public static String getConvertedFileSize(long bits) {
        if (bits >= 0 && bits < 1024) {
            return bits + " B";
        } else if (bits >= 1024 && bits < 1048576) {
            return (bits*10/1024/10.0 ) + " KB";
        } else if (bits >= 1048576 && bits < 1073741824) {
            return (bits*10/1048576/10.0 ) + " MB";
        } else if (bits >= 1073741824 && bits < 1099511627776L) {
            return (bits*10/1073741824/10.0 ) + " GB";
        } else if (bits >= 1099511627776L) {
            return (bits*10/1099511627776L/10.0 ) + " TB";
        } else {
            return bits + " Bytes";
        }
    }

    public static String getDownloadFileSize(String downloadUrl) throws ExecutionException, InterruptedException {

        // The request runs on a new single-thread executor, but get() makes the caller wait for
        // the result. The executor is shut down once that result has arrived.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        String retVal = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(downloadUrl);
                    String cookies;
                    cookies = CookieManager.getInstance().getCookie(downloadUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setConnectTimeout(timeout);
                    urlConnection.setReadTimeout(timeout);

                    if (cookies!=null && !cookies.isEmpty())
                        urlConnection.addRequestProperty("Cookie", cookies);

                    urlConnection.connect();

                    int status = urlConnection.getResponseCode();

                    if (status == HttpURLConnection.HTTP_OK) {
                        String sizeText = urlConnection.getHeaderField("Content-Length");

                        // The header value is parsed and formatted: "2097152" gives
                        // 20971520/1048576 = 20, shown as "2.0 MB".
                        if (sizeText != null)
                            return getConvertedFileSize(Long.parseLong(sizeText));
                        else {
                            return "NULL";
                        }
                    } else {
                        return "INVALID";
                    }
                } catch (IllegalArgumentException | IOException illegalArgumentException) {
                    return "INVALID";
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        }).get();
        executor.shutdown();

        return retVal;
    }

    /**
     * Sends the same request as getDownloadFileSize but directly on the calling thread, and
     * returns the raw length string.
     */
    public static String getDownloadFileData(String downloadUrl) throws ExecutionException, InterruptedException {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(downloadUrl);
            String cookies;
            cookies = CookieManager.getInstance().getCookie(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);

            if (cookies!=null && !cookies.isEmpty())
                urlConnection.addRequestProperty("Cookie", cookies);

            urlConnection.connect();

            int status = urlConnection.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {

                String sizeText = null;
                try {
                    // getContentLength reports -1 when the length is unknown, and the check below
                    // rejects that. The header is read directly only if this call throws.
                    sizeText = String.valueOf(urlConnection.getContentLength());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        sizeText = urlConnection.getHeaderField("Content-Length");
                    }catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                // Only a positive length is returned, so both "0" and "-1" become "NULL".
                if (sizeText != null && Long.parseLong(sizeText) > 0 ) {
                    urlConnection.disconnect();
                    return sizeText;
                }
                else {
                    urlConnection.disconnect();
                    return "NULL";
                }
            } else {
                urlConnection.disconnect();
                return "INVALID";
            }
        } catch (IllegalArgumentException | IOException illegalArgumentException) {
            return "INVALID";
        } finally {
            // Disconnecting here also covers the exception paths, which the explicit disconnects
            // above do not reach.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }
}

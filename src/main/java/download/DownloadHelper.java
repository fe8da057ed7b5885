/*
 * Routes a browser download: a response not marked as an attachment is first offered to an
 * activity of this app, then storage state, the URL path and the configured folder are checked.
 * The file then goes to one of three backends picked by preferences: the pro
 * DownloadManagerHolder, DownloadConnector2, or the system DownloadManager, with DownloadTask
 * taking over when no MIME type is known. The static settings field is written by download and
 * startDownload and read later by ShowAdRunnable. download returns the chosen backend's id, or -1
 * when it opened the URL, failed, or handed off to DownloadTask.
 */
package download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;
import app.download.ui.DownloadManagerHolder;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.downloader.DownloadConnector2;

import fastweb.browser.mini.R;

import java.io.File;
import java.io.IOException;

import analytics.Analytics;

public final class DownloadHelper {

    public static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getPath() + "/SuperMini/";
    /**
     * Null until download or startDownload assigns it; ShowAdRunnable dereferences it, so a
     * download call must come first.
     */
    static PreferenceStore settings = null;

    public static long download(final Activity act, PreferenceStore ps, final String url, final String userAgent, final String contentDisposition, final String contentMimeType, final String fileName) {

        DownloadHelper.settings = ps;

        boolean mainVisible = false;
        // Case-insensitive match on the first 10 characters, so "Attachment; filename=a.zip" skips
        // the view attempt, while "inline" or a null header tries it first.
        if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) {
            mainVisible = true;
        }

        if (!mainVisible) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), contentMimeType);
            intent.addFlags(268435456);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            final ResolveInfo bestActivityForIntent = act.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // The URL is opened in place only when the resolved activity is in this app's package
            // or is this browser's main activity. Otherwise it falls through to a download.
            if (bestActivityForIntent != null
                    && (act.getPackageName().equals(bestActivityForIntent.activityInfo.packageName) || BrowserMainActivity.class.getName().equals(bestActivityForIntent.activityInfo.name))) {
                try {
                    // Starting the activity counts as handled, so -1 is returned; if no activity
                    // is found, the code goes on to download.
                    act.startActivity(intent);
                    return -1L;
                } catch (ActivityNotFoundException ignored) {
                }
            }

        }

        BrowserApplication.initServices(act);
        final String externalStorageState = Environment.getExternalStorageState();
        // Any state other than "mounted" ends here with a dialog and -1; "shared" gets the busy
        // message and every other state the no-card message.
        if (!externalStorageState.equals("mounted")) {
            String string = "";
            int titleRes = 0;
            if (externalStorageState.equals("shared")) {
                string = act.getString(R.string.download_sdcard_busy_dlg_msg);
                titleRes = R.string.download_sdcard_busy_dlg_title;
            } else {
                string = act.getString(R.string.download_no_sdcard_dlg_msg);
                titleRes = R.string.download_no_sdcard_dlg_title;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle(titleRes);
            builder.setMessage(string);

            DialogHelper.setDialogWidth(act,
                    builder.setPositiveButton(R.string.action_ok, null)
                            .show());
            return -1L;
        }

        WebAddress dirs;
        try {
            // Any exception while parsing or rewriting the URL shows the problem snackbar and
            // returns -1.
            dirs = new WebAddress(url);

            String location = dirs.getPath();

            char[] array = location.toCharArray();
            final int length = array.length;

            boolean hasReserved = false;
            int k = 0;
            while (k < length) {
                final char c = array[k];
                if (c == '[' || c == ']' || c == '|') {
                    hasReserved = true;
                    break;
                }
                ++k;
            }

            // Only '[', ']' and '|' are escaped, as '%' plus the lower-case hex of the char code,
            // so "/a[1]" becomes "/a%5b1%5d".
            if (hasReserved) {
                final StringBuilder encoded = new StringBuilder("");
                array = location.toCharArray();
                for (final char ch : array) {
                    if (ch == '[' || ch == ']' || ch == '|') {
                        encoded.append('%').append(Integer.toHexString(ch));
                    } else {
                        encoded.append(ch);
                    }
                }

                location = encoded.toString();
            }

            // The rewritten path lives only in dirs. Later steps pass the original url string, and
            // dirs is read again only for its host in the system-manager branch.
            dirs.setPath(location);
        } catch (Exception e) {
            AppUtils.showSnackbar(act, R.string.problem_download);
            return -1L;
        }

        //get downloads dir or custom location
        final String dir = settings.getDownloadLocation();

        // This local shadows the static downloadDir field; the folder below comes from the
        // preference, not the fixed Downloads path.
        String downloadDir = "/";

        //check download location empty
        if (dir == null || dir.length() == 0) {
            downloadDir = "/";
        } else {
            // Normalizes to a leading and trailing slash: "Download" becomes "/Download/" and
            // "/sdcard/x/" is kept; a null or empty preference gives "/".
            String dir2 = dir;
            int num = dir2.length() - 1;
            if (dir2.charAt(num) != '/') {
                dir2 = dir2 + "/";
            }
            if (dir2.charAt(0) != '/') {
                dir2 = "/" + dir2;
            }
            downloadDir = dir2;
        }

        final Uri locationUri = Uri.parse(downloadDir);

        final File locationDir = new File(locationUri.getPath());
        // When the folder is missing and cannot be created, only the snackbar is shown and control
        // falls to the final return -1.
        if (!locationDir.isDirectory() && !locationDir.mkdirs()) {
            AppUtils.showSnackbar(act, R.string.problem_location_download);

        } else {
            //create temp folder
            File tempDir = new File(locationUri.getPath() + "/temp");

            // A temp subfolder is also required; failing to create it aborts with -1.
            if (!tempDir.isDirectory()) {
                if (!tempDir.mkdirs()) {
                    AppUtils.showSnackbar(act, R.string.problem_location_download);
                    return -1L;
                }
            }

            //check download location
            boolean writable = false;
            // Writability probe on the folder path itself: since the folder exists by now,
            // createNewFile returns false and the result comes from canWrite. An IOException
            // leaves it false.
            final File file2 = new File(locationUri.getPath());

            try {
                if (file2.createNewFile()) {
                    file2.delete();
                    writable = true;
                } else {
                    writable = file2.canWrite();
                }
            } catch (IOException e) {

            }
            if (writable) {

                final MimeTypeMap singleton = MimeTypeMap.getSingleton();

                // The extension is the text after the last occurrence of character 46. When that
                // character is absent (index -1) or is the final character, null is looked up and
                // mimeType is null, which later sends the system-manager branch to DownloadTask.
                int lastDot = fileName.lastIndexOf(46);

                //get mime type from the file extension
                String mimeType = singleton.getMimeTypeFromExtension(lastDot + 1 > 0 && fileName.length() > lastDot + 1
                        ? fileName.substring(lastDot + 1, fileName.length()) : null);

                //log download event
                Analytics.logEvent("video_download", "Download Started");

                //use app manager for download
                if (settings.isProDownloadManager() && !fileName.endsWith(".m3u8")) { //not m3u8 files

                    //start download by app manager
                    return DownloadManagerHolder.getInstance(act).startDownload(act, fileName, url);

                } else if (settings.isProDownloadManager()) {
                    // Reached only when the pro manager is on and the name ends with ".m3u8"; such
                    // names are started through startDownloadQuietly.
                    return DownloadManagerHolder.getInstance(act).startDownloadQuietly(act, fileName, url);

                } else if (!settings.isPfDownloadManager()) {
                    //call fast download 2.0
                    return new DownloadConnector2().startDownload(
                            act, url, mimeType, downloadDir, fileName, 0, null
                    );

                } else {

                    //use the system download manager
                    String descriptionHack = dirs.getHost();

                    // Only this branch, taken when the pf flag is on and the pro flag is off,
                    // checks for an empty URL; the other backends receive it unchecked.
                    if (TextUtils.isEmpty(url)) {
                        return -1L;
                    }

                    final Uri downloadUri = Uri.parse(url);

                    DownloadManager.Request request;

                    try {
                        // The Request constructor rejects a URI that is not http or https with
                        // IllegalArgumentException, which becomes a snackbar and -1.
                        request = new DownloadManager.Request(downloadUri);
                    } catch (IllegalArgumentException e) {
                        AppUtils.showSnackbar(act, R.string.cannot_download);
                        return -1L;
                    }

                    //get cookie from client to manager
                    String cookie = CookieManager.getInstance().getCookie(url);

                    String dest = "file://" + downloadDir + fileName;

                    request.setTitle(fileName);
                    request.setDescription(descriptionHack);
                    request.setMimeType(mimeType);
                    request.setDestinationUri(Uri.parse(dest));
                    request.setVisibleInDownloadsUi(true);
                    request.allowScanningByMediaScanner();
                    request.addRequestHeader("Cookie", cookie);
                    request.setNotificationVisibility(1);
                    request.setAllowedOverMetered(true);
                    request.setAllowedOverRoaming(true);

                    // Without a MIME type the request goes to DownloadTask, which reads the
                    // headers on its own thread and enqueues there, so no id is available and -1
                    // is returned.
                    if (mimeType == null) {
                        new DownloadTask(act, request, url, cookie, userAgent).start();
                        return -1L;
                    }

                    final DownloadManager downloadManager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);

                    long enqueue;

                    try {
                        enqueue = downloadManager.enqueue(request);
                    } catch (IllegalArgumentException e) {
                        AppUtils.showSnackbar(act, R.string.cannot_download);
                        return -1L;
                    } catch (SecurityException e2) {
                        // On a SecurityException the error snackbar is shown and -1 is
                        // returned.
                        AppUtils.showSnackbar(act, R.string.cannot_download);
                        return -1L;
                    }
                    // The progress snackbar appears only after enqueue succeeded.
                    AppUtils.showDownloadProgressSnackbar(
                            (ViewGroup) act.findViewById(android.R.id.content),
                            act,
                            act.getString(R.string.downloading_indicator_text),
                            fileName
                    );

                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one, such as the main thread. ShowAdRunnable then checks the
                    // shared settings two seconds later.
                    new Handler().postDelayed(new ShowAdRunnable(act), 2000L);

                    return enqueue;
                }
            }

            // Reached when the writability probe failed.
            AppUtils.showSnackbar(act, R.string.problem_location_download);
        }

        // Also reached after the folder-creation snackbar above.
        return -1L;

    }

    /**
     * Resumes through the configured backend and does nothing when the pro manager is enabled.
     */
    public static void startDownload(final Context activity, String url, String mimeType, String location, String fileName, int downloadId, String extra) {
        // Refreshes the shared settings so later readers see this context's store.
        settings = PreferenceStore.getInstance(activity);

        if (settings.isProDownloadManager()) {
            return;
        }
        if (!settings.isPfDownloadManager()) {
            //call fast download
            new DownloadConnector2().startDownload(activity, url, mimeType, location, fileName, downloadId, extra);

        } else {
            // With the pf flag on, the existing download is resumed by id through
            // DownloadDispatcher instead of starting anew.
            DownloadDispatcher.resume(downloadId);
        }
    }

}

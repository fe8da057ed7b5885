/*
 * Handles WebView downloads in two steps. It first asks the hosting activity for storage
 * permission. When the result arrives, it works out a file name and size from the request and any
 * prefetched headers, then shows a confirm dialog. prefetchHeaders can fill the shared header
 * fields beforehand on a background thread, and onPermissionResult merges them with the request's
 * own values. saveBase64Image writes data-URL images straight to the download folder.
 */
package app.browser.web;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.WebChromeCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.utils.AppUtils;
import app.cache.PreferenceStore;
import app.dialog.DialogHelper;
import permissions.PermissionCallback;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewPagerActivity;
import com.lorbevel.browser.activity.NewsActivity;

import fastweb.browser.mini.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The header and fileName fields hold the latest download's state and are overwritten by each
 * prefetch or permission result.
 */
public final class DownloadHandler implements DownloadListener, PermissionCallback {
    PreferenceStore settings;
    /**
     * The constructor sets only the requester matching pageType, so the other two stay null.
     */
    private WebChromeCallbacks fullScreenRequester;
    private WebViewCallbacks mainRequester;
    private WebChromeCallbacks viewPagerRequester;
    final Activity activity;

    /**
     * Maps the activity type to pageType: 4 for full-screen, 2 for the main browser, 3 for news
     * and the other web view activities, and 1 otherwise. The activity must implement the matching
     * callback interface or the cast throws ClassCastException. With pageType 1 no requester is
     * set.
     */
    public DownloadHandler(Activity activity) {
        this.settings = PreferenceStore.getInstance(activity);
        boolean z = activity instanceof FullScreenWebViewActivity;

        this.pageType = 1;
        if(z) {
            this.pageType = 4;
        }else if (activity instanceof BrowserMainActivity){
            this.pageType = 2;
        }else if (activity instanceof NewsActivity || activity instanceof WebViewActivity || activity instanceof WebViewPagerActivity) {
            this.pageType = 3;
        }
        this.activity = activity;
        if (this.pageType == 4) {
            this.fullScreenRequester = (WebChromeCallbacks) activity;
        } else if (this.pageType == 2) {
            this.mainRequester = (WebViewCallbacks) activity;
        }else if (this.pageType == 3) {
            this.viewPagerRequester = (WebChromeCallbacks) activity;
        }

    }
       int pageType ;
    String mimeType = null;
    String contentDisposition = null;
    /**
     * Raw Content-Length header text, parsed only when the request itself reports a length of 0.
     */
    String contentLength = null;
    String fileName;
    /**
     * When true, onPermissionResult keeps the prefetched header values instead of clearing them
     * first.
     */
    boolean headersPrefetched;

    /**
     * Code 998 counts as granted on Android 11 and later, and any result counts as denied below
     * Android 6. params must hold onDownloadStart's keys, with ContentLength as a Long, because
     * that value is unboxed directly.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean permissionResult, Map params) {
        if (requestCode == 998 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissionResult = true;
        }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            permissionResult = false;
        }
        final Activity activity = this.activity;
        if (permissionResult) {
            String url = (String) params.get("URL");
            String userAgent = (String) params.get("UserAgent");
            String mimeType = (String) params.get("MimeType");
            String contentDisposition = (String) params.get("ContentDisposition");
            long contentLength = (Long) params.get("ContentLength");
            // Without a prefetch, values left from an earlier download are cleared.
            if (!headersPrefetched) {
                this.mimeType = null;
                this.contentDisposition = null;
                this.contentLength = null;
            }
            // Only non-empty request values override prefetched ones.
            if (mimeType != null && !mimeType.isEmpty()) {
                this.mimeType = mimeType;
            }
            if (contentDisposition != null && !contentDisposition.isEmpty()) {
                this.contentDisposition = contentDisposition;
            }
            // Fall back to the length read by prefetchHeaders
            if(contentLength == 0 && this.contentLength != null) {
                // A non-numeric prefetched header throws NumberFormatException here.
                contentLength = Long.parseLong(this.contentLength);
            }

            this.fileName = null;
            String str = this.mimeType;
            // A base64image data URL gets a fixed name by image type, and its shown size is the
            // URL's character count.
            if (str != null && str.equalsIgnoreCase("base64image")) {
                if (url.contains("image/png")) {
                    this.fileName = "image.png";
                } else {
                    this.fileName = "image.jpeg";
                }
                contentLength = url.length();
            } else if (this.mimeType != null && this.mimeType.equalsIgnoreCase("audio/mp4")) {
                this.fileName = "audioplayback.m4a";
            } else {
                // For filename="../docs/report.pdf" the regex yields ../docs/report.pdf, and
                // stripPath reduces that to report.pdf.
                if (this.contentDisposition != null && this.contentDisposition.contains("filename=")) {
                    this.fileName = this.contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
                    this.fileName = stripPath(this.fileName);
                }
                String str2 = this.fileName;
                // An empty result, for example from a name of "..", falls back to
                // URLUtil.guessFileName.
                if (str2 == null || str2.isEmpty()) {
                    this.fileName = URLUtil.guessFileName(url, this.contentDisposition, this.mimeType);
                }
            }
            // file#1.pdf becomes file1.pdf.
            this.fileName = this.fileName.replaceAll("[#]", "");
            // Insert a timestamp before the first extension to keep names unique
            if (this.fileName.contains(".")) {
                // The split is at the first dot, so archive.tar.gz becomes
                // archive_<millis>.tar.gz, and a name without a dot is left unchanged.
                int indexOf = this.fileName.indexOf('.');
                String substring = this.fileName.substring(0, indexOf);
                this.fileName = substring + "_" + new Date().getTime() + this.fileName.substring(indexOf);
            }
            final String downloadText = AppUtils.formatFileSize(contentLength);



            Dialog dialog = new Dialog(activity);

            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;

            window.setAttributes(wlp);

            LayoutInflater inflater = activity.getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.popup_item_new, null);

            dialog.setContentView(dialogView);
            TextView confirmButton = dialogView.findViewById(R.id.confirm_button);
            TextView cancelButton = dialogView.findViewById(R.id.cancel_popup);
            TextView mTitle = dialogView.findViewById(butterknife.R.id.title);
            TextView mMessage = dialogView.findViewById(R.id.message);


            mTitle.setText(this.fileName);
            mTitle.setMaxLines(1);
            mTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            // A length of 0 means neither source gave a size, so the size line is hidden.
            if (contentLength == 0) {
                mMessage.setVisibility(View.GONE);
            }else {
                mMessage.setText(downloadText);
            }


            // Confirming passes this handler, the dialog, the URL and the user agent to
            // DownloadClickListener.
            confirmButton.setOnClickListener(new DownloadClickListener(this, dialog, url, userAgent));
            cancelButton.setOnClickListener(new DismissClickListener(dialog));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DialogHelper.setDialogWidth(activity,dialog);
                dialog.show();
            }
        } else {
            // On denial only a toast appears and nothing is downloaded.
            Toast.makeText(activity, "Permission Required", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For data:image/png;base64,... the text between the first / and the first ; gives the
     * extension png, and the file is saved as <millis>.png. The part after the first comma is
     * decoded. Input lacking / or ; makes substring throw. On IOException only the stack trace is
     * printed.
     */
    public void saveBase64Image(String mBase64Image) {
        Activity activity = this.activity;
        String str = PreferenceStore.getInstance(activity).getDownloadLocation();
        File file = new File(str);
        String substring = stripPath(mBase64Image.substring(mBase64Image.indexOf("/") + 1, mBase64Image.indexOf(";")));
        String str2 = System.currentTimeMillis() + "." + substring;
        File file2 = new File(file, str2);
        String file2ToString = file2.toString();
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file2.exists()) {
                file2.createNewFile();
            }
            byte[] decode = Base64.decode(mBase64Image.substring(mBase64Image.indexOf(",") + 1), 0);
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            try {
                fileOutputStream.toString();
                fileOutputStream.write(decode);
            } finally {
                fileOutputStream.close();
            }
            file2ToString = file2.toString();
            // The snackbar and media scan run only after a successful write.
            AppUtils.showDownloadCompleteSnackbar((ViewGroup) activity.findViewById(android.R.id.content), activity, activity.getString(R.string.download_competed), str2, file2ToString, file2.toString());
            MediaScannerConnection.scanFile(activity, new String[]{file2.toString()}, null, new MediaScanCallback());
        } catch (IOException e) {
            e.printStackTrace();
        }
        file2.toString();
    }

    /**
     * Keeps the text after the last / or \, so a/b\c.txt becomes c.txt. Returns an empty string
     * for . or .. and for a trailing separator.
     */
    private static String stripPath(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        name = name.substring(index + 1);
        if (name.equals("..") || name.equals(".")) {
            return "";
        }
        return name;
    }

    /**
     * Clears the fields and sets headersPrefetched synchronously, then issues a GET on a worker
     * thread with CookieManager's cookies. The User-Agent is added only when a cookie exists. Only
     * a 200 response fills the fields, so onPermissionResult sees them only if the request
     * finished first.
     */
    public void prefetchHeaders(String url, String userAgent) {
        mimeType = null;
        contentDisposition = null;
        contentLength = null;
        headersPrefetched = true;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL connectionUrl = new URL(url);
                    String cookie = CookieManager.getInstance().getCookie(url);
                    httpURLConnection = (HttpURLConnection) connectionUrl.openConnection();
                    if (cookie != null && !cookie.isEmpty()) {
                        httpURLConnection.addRequestProperty("Cookie", cookie);
                        httpURLConnection.setRequestProperty("User-Agent", userAgent);
                    }
                    httpURLConnection.connect();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String contentType = httpURLConnection.getHeaderField("Content-Type");
                        if (contentType != null) {
                            mimeType = contentType;
                            // text/html; charset=utf-8 is stored as text/html.
                            int indexOf = mimeType.indexOf(';');
                            if (indexOf != -1) {
                                mimeType = mimeType.substring(0, indexOf);
                            }
                        } else {
                            mimeType = null;
                        }
                        contentDisposition = httpURLConnection.getHeaderField("Content-Disposition");
                        contentLength = httpURLConnection.getHeaderField("Content-Length");
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                } catch (Exception unused) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                } catch (Throwable th) {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    throw th;
                }
            }
        });
        // shutdown lets the queued task finish and then ends the worker thread.
        executorService.shutdown();
    }

    /**
     * Packs the parameters under the keys onPermissionResult reads and requests permission with
     * code 998. Below Android 6 or with pageType 1, nothing happens.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Map<String, Object> params = new HashMap<>();
        params.put("URL", url);
        params.put("UserAgent", userAgent);
        params.put("ContentDisposition", contentDisposition);
        params.put("MimeType", mimeType);
        params.put("ContentLength", contentLength);
        int i = this.pageType;
        if (i == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.fullScreenRequester.requestPermissions(998, this, params);
        } else if (i == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mainRequester.requestPermissions(998, this, params);
        }else if (i == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.viewPagerRequester.requestPermissions(998, this, params);
        }
    }
}

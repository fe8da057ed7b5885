package app.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cache.PreferenceStore;
import app.statussaver.StatusItem;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.StatusSaver.StatusImageSliderActivity;
import com.lorbevel.browser.activity.VideoView.VideoActivity2;

import fastweb.browser.mini.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BrowserUtils {
    public static final int defaultFlag = 0;

    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    static {
        Pattern.compile("^http://(.*?)/?$");
    }

    public static boolean isLocalOrSpecialUrl(String url) {
        // Vérifie si l'URL commence par file://
        if (url == null) {
            return false;
        }
        if (url.startsWith("file://")) {
            return true;
        }

        // Vérifie les URLs spéciales
        if (url.equalsIgnoreCase("data:text/html,<html><body></body></html>") ||
                "http://203.0.113.10:8081/index".equals(url)) {
            return true;
        }

        return false;
    }

    /**
     * Extension tests use contains(), not endsWith(), and run in the order written, so the first
     * matching group wins. "/x/clip.mp4" opens VideoActivity2, "/x/a.png" goes to openImage, and
     * "/x/doc.pdf" gets application/pdf. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * them.
     */
    public static void openFile(Context activityContext, String filePath) {
        if (filePath.contains("file:///")) {
            filePath = filePath.replace("file:///", "/");
        }

        try
        {
            if (filePath.contains(".3gp") || filePath.contains(".mpg") || filePath.contains(".m3u8")
                    || filePath.contains(".mpeg") || filePath.contains(".mpe") || filePath.contains(".mp4")
                    || filePath.contains(".avi"))
            {
                Intent mIntent = new Intent(activityContext, VideoActivity2.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("url", filePath);
                activityContext.startActivity(mIntent);
                // When the context is not a BBDownloadActivity, the cast throws
                // ClassCastException. The catch skips only the custom transition, and the activity
                // has already been started.
                try
                {
                    ((BBDownloadActivity)activityContext).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png") || filePath.contains(".gif") || filePath.contains(".webp"))
            {
                openImage(activityContext, filePath);
            }
            else {
                Uri path;
                Intent intent;
                // Another app reads the file through the app's FileProvider (the read grant below).
                path = FileProvider.getUriForFile(activityContext, activityContext.getPackageName() + ".provider", new java.io.File(filePath));
                intent = new Intent(Intent.ACTION_VIEW);
                // ".docx" also contains ".doc", so both map to application/msword. The same prefix
                // overlap applies to .ppt/.pptx and .xls/.xlsx below.
                if (filePath.contains(".doc") || filePath.contains(".docx"))
                {
                    intent.setDataAndType(path, "application/msword");
                }
                else if (filePath.contains(".pdf"))
                {
                    intent.setDataAndType(path, "application/pdf");
                }
                else if (filePath.contains(".ppt") || filePath.contains(".pptx"))
                {
                    intent.setDataAndType(path, "application/vnd.ms-powerpoint");
                }
                else if (filePath.contains(".xls")  || filePath.contains(".xlsx"))
                {
                    intent.setDataAndType(path, "application/vnd.ms-excel");
                }
                else if (filePath.contains(".zip") || filePath.contains(".rar"))
                {
                    intent.setDataAndType(path, filePath.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                }
                else if (filePath.contains(".rtf"))
                {
                    intent.setDataAndType(path, "application/rtf");
                }
                else if (filePath.contains(".wav") || filePath.contains(".mp3"))
                {
                    intent.setDataAndType(path, filePath.contains(".wav") ? "audio/x-wav" : "audio/mpeg");
                }
                else if (filePath.contains(".gif"))
                {
                    intent.setDataAndType(path, "image/gif");
                }
                else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png") || filePath.contains(".webp"))
                {
                    intent.setDataAndType(path, "image/jpeg");
                }
                else if (filePath.contains(".txt"))
                {
                    intent.setDataAndType(path, "text/plain");
                }
                else if (filePath.contains(".3gp") || filePath.contains(".mpg") || filePath.contains(".m3u8")
                        || filePath.contains(".mpeg") || filePath.contains(".mpe") || filePath.contains(".mp4")
                        || filePath.contains(".avi"))
                {
                    intent.setDataAndType(path, "video/*");
                }
                else if (filePath.contains(".apk"))
                {
                    intent.setDataAndType(path, "application/vnd.android.package-archive");
                }
                else
                {
                    intent.setDataAndType(path, "*/*");
                }

                // The read grant lets the receiving app open the content URI for as long as its
                // activity runs, without needing storage permission.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if(intent.getType() == null)
                {
                    return;
                }
                activityContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts the chosen MIME type. The user gets a short
            // toast instead of a crash.
            Toast.makeText(activityContext, activityContext.getResources().getString(R.string.no_application), Toast.LENGTH_SHORT).show();
        }
    }

    public static void openImage(Context cntxt, String path) {
        // A single path is wrapped in a one-item list so the slider opens at position 0 and is
        // marked as a saved download.
        ArrayList<StatusItem> ws_list = new ArrayList<>();
        ws_list.add(new StatusItem(path));
        Intent i = new Intent(cntxt, StatusImageSliderActivity.class);
        i.putExtra("position", 0);
        i.putExtra("fromDownloads", true);
        i.putExtra("issaved", true);
        i.putExtra("ws_list", ws_list);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cntxt.startActivity(i);
        try
        {
            ((BBDownloadActivity)cntxt).overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null. With search-bar status 0, "example.com" fails URL_PATTERN and has one
     * dot and no space, so ends is false. WEB_URL matches, and the result is URLUtil.guessUrl's
     * http form. With status 1 and one dot, ends is true, so a tablet call builds a search URL and
     * any other call returns "".
     */
    public static String buildUrl(Context ctx, String url, boolean isForTablet, String searchUrl) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(ctx);
        if (url == null) {
            return "";
        }
        url = url.trim();
        boolean hasSpace = url.indexOf(' ') != -1;

        Matcher matcher = URL_PATTERN.matcher(url);
        // Counts the dots in the input
        Matcher endWithCom = Pattern.compile("[.]").matcher(url);

        int contains = 0;
        while (endWithCom.find()) {
            contains++;
        }

        // ends marks input not to treat as a bare web address. With search-bar status 1 and at
        // most one dot it is always true. Otherwise it is true only if the input contains a space.
        final boolean ends = preferenceStore.getSearchBarStatus() != 1 || contains > 1 ? hasSpace : true;

        if (matcher.matches()) {
            String protocol = matcher.group(1);
            String lcProtocol = protocol.toLowerCase();
            if (!lcProtocol.equals(protocol)) {
                url = lcProtocol + matcher.group(2);
            }
            // Spaces become %20 only when the whole string also matches WEB_URL. Other matched
            // input is returned with its spaces unchanged.
            if (hasSpace && Patterns.WEB_URL.matcher(url).matches()) {
                url = url.replace(" ", "%20");
            }
            return url;
        } else if (!ends && Patterns.WEB_URL.matcher(url).matches()) {
            return URLUtil.guessUrl(url);
        } else if (isForTablet) {
            // composeSearchUrl puts the URL-encoded input in place of the "%s" placeholder in
            // searchUrl.
            return URLUtil.composeSearchUrl(url, searchUrl, "%s");
        } else {
            return "";
        }
    }
}

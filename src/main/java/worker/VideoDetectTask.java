/*
 * Probes one media URL to decide whether it is a downloadable video for a tab. doInBackground
 * skips URLs already listed for the tab. Otherwise it opens a direct connection with the page's
 * cookies, reads the content type and length, and adds a VideoDownloaderBean when the type looks
 * like video and the size is unknown or above 150000 bytes. onPostExecute releases one held
 * BackgroundExecutor task. It then sets the activity's flags and refreshes the downloading
 * fragment if the tab's list is non-empty.
 */
package worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.CookieManager;


import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Date;

import app.download.ui.DownloadingFragment3;

public final class VideoDetectTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    private final Activity activity;
    private final int tabId;
    private int timeoutMs = 1000;
    private final String fileNamePrefix;
    private Long sizeThreshold = 150000L;


    public VideoDetectTask(int tabId, Activity activity, String url) {
        this.url = url;
        this.activity = activity;
        this.tabId = tabId;
        this.fileNamePrefix = "";
    }

    public final String buildFileName() {
        StringBuilder sb = new StringBuilder();
        String prefix = this.fileNamePrefix;
        // Keeps only the part before the first dot of the prefix. Since the constructor sets an
        // empty prefix, the name is "video" followed by the current epoch milliseconds and ".mp4".
        String base = prefix.contains(".") ? new StringBuilder().append(prefix.split("\\.")[0]).append("video").toString() : prefix.concat("video");
        sb.append(base);
        sb.append(new Date().getTime());
        sb.append(".mp4");
        return sb.toString();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Long length;
        if (!VideoDownloaderItem.isInVideoList(this.url, this.tabId)) {
            String contentType = "";

            URL mediaUrl = null;
            HttpURLConnection http = null;
            try {
                mediaUrl = new URL(this.url);
                // Proxy.NO_PROXY makes the request bypass any configured proxy.
                http = (HttpURLConnection) mediaUrl.openConnection(Proxy.NO_PROXY);
                String cookie = CookieManager.getInstance().getCookie(this.url);
                http.setDoInput(true);
                http.setConnectTimeout(this.timeoutMs);
                http.setReadTimeout(this.timeoutMs);
                if (cookie != null && !cookie.isEmpty()) {
                    http.addRequestProperty("Cookie", cookie);
                }

                http.setInstanceFollowRedirects(true);
                // Reading a header makes HttpURLConnection connect, so all request properties must
                // be set before this line.
                contentType = http.getContentType();
                try {
                    // A length of -1 means the size is unknown, either because the server sent
                    // none or because it does not fit in an int.
                    length = Long.parseLong(String.valueOf(http.getContentLength()));
                } catch (Exception ignored) {
                    try {
                        length = Long.parseLong(http.getHeaderField("Content-Length"));
                    } catch (NumberFormatException e) {
                        length = -1L;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An early failure also leaves contentType at its initial value, which contains no
                // "video", so the URL is not listed.
                length = -1L;
            }

            VideoDownloaderBean bean = new VideoDownloaderBean();
            try {
                // A malformed URL leaves mediaUrl null; the exception is printed and the base URL
                // stays unset.
                bean.setBaseUrl(new URI(mediaUrl.getProtocol() + "://" + mediaUrl.getHost()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The size string may be "-1" when the length is unknown.
                bean.setSdurlSize(String.valueOf(http.getContentLength()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (http != null) {
                http.disconnect();
            }


            try {
                bean.setVideotitle(buildFileName());
                // Only video responses of unknown size or above the threshold are listed.
                if ((contentType == null || contentType.contains("video")) && (length == -1 || length > sizeThreshold)) {
                    bean.setSdurl(this.url);
                    // Checked again just before adding, so a URL listed for this tab during the
                    // request is not added twice.
                    if (!VideoDownloaderItem.isInVideoList(this.url, this.tabId)) {
                        VideoDownloaderItem.addInVideoList(bean, this.tabId, fileNamePrefix);
                    }
                } else if (contentType.contains("json")) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        BackgroundExecutor.getInstance().drainPending();
        Activity activity = this.activity;
        if (activity instanceof BrowserMainActivity) {
            // A non-empty list for this tab triggers the UI update. peekInstance is called twice
            // and may return null when the fragment does not exist.
            if (VideoDownloaderItem.getVideoList(tabId).size() > 0) {
                ((BrowserMainActivity) activity).setFlags(true, false);
                if (DownloadingFragment3.peekInstance() != null) {
                    DownloadingFragment3.peekInstance().refreshAdapter();
                }
            }
        }
    }
}

/*
 * Extracts downloadable video links from page HTML, a single URL or a JSON description posted by
 * page JavaScript. FbScrapper reads Open Graph meta tags and quoted source URLs in script blocks
 * into a VideoDownloaderBean; isValidFBVideoItem normalises the links and accepts an item only
 * when it has an SD link; validateDownloadUrls then looks up file sizes. The nested
 * FbJavaScriptInterface is the WebView bridge: its HTML, URL and JSON entry points build a bean,
 * run it through those checks and, if it passes, copy it into VideoDownloaderItem and refresh the
 * host on its handler's thread.
 */
package com.lorbevel.browser.videodownloader;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.JavascriptInterface;


import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.browser.utils.AppUtils;

public class FacebookDownloader {

    /**
     * When set, FbScrapper first saves the page, with its backslash-u escapes decoded, to the
     * public Downloads folder as html plus the current milliseconds plus .html; write failures are
     * ignored.
     */
    private static boolean writeHtmlToFile = false;

    /**
     * Builds a bean from page HTML; a field whose source is missing stays empty or null, and a
     * parse failure returns a bean with every field reset to an empty string.
     */
    public static VideoDownloaderBean FbScrapper(String html) {
        final VideoDownloaderBean bean = new VideoDownloaderBean();

        if (writeHtmlToFile) {
            String fileName = "html" + new Date().getTime();
            String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            String content = removeUTFCharacters(html).toString();
            File fFbHtml = new File(downloadPath, fileName + ".html");

            try {
                Writer mFileWriter = new FileWriter(fFbHtml);
                mFileWriter.write(content);
                mFileWriter.flush();
                mFileWriter.close();
            } catch (Exception e) {
            }
        }

        try {
            final Element doc = Jsoup.parse(html);

            try {
                // get(0) throws when no such meta tag exists, and the catch turns that into an
                // empty title; the three blocks below follow the same rule.
                Element element = doc.select("meta[property=og:title]").get(0);
                bean.setVideotitle(element.attr("content"));
            } catch (final Exception e) {
                bean.setVideotitle("");
            }

            try {
                Element element = doc.select("meta[property=og:video:type]").get(0);
                bean.setVideotype(element.attr("content"));
            } catch (final Exception e) {
                bean.setVideotype("");
            }

            try {
                Element element = doc.select("meta[property=og:image]").get(0);
                bean.setPreviewlink(element.attr("content"));
            } catch (final Exception e) {
                bean.setPreviewlink("");
            }

            try {
                Element element = doc.select("meta[property=og:video]").get(0);
                bean.setOthervideourl(element.attr("content"));
            } catch (final Exception e) {
                bean.setOthervideourl("");
            }

            // Every script is scanned, and a later matching script overwrites links set by an
            // earlier one, even with null when the later one lacks a marker.
            for (final Element el : doc.select("script")) {
                if (el.html().contains("sd_src") || el.html().contains("hd_src") || el.html().contains("video_url")) {
                    try {
                        // Takes the text between sd_src:" and the next ", so for example
                        // sd_src:"https:\/\/v\/a.mp4",hd_src gives https:\/\/v\/a.mp4, still
                        // escaped until isValidFBVideoItem unescapes it.
                        bean.setSdurl(el.html().split("sd_src:\"")[1].split("\",")[0]);
                    } catch (Exception e) {
                        bean.setSdurl(null);
                    }
                    try {
                        bean.setHdurl(el.html().split("hd_src:\"")[1].split("\",")[0]);
                    } catch (Exception e) {
                        bean.setHdurl(null);
                    }
                    try {
                        // Index 2 takes the text after the second video_url:" occurrence, so a
                        // script with only one occurrence leaves the post link null.
                        bean.setOriginalpostlink(el.html().split("video_url:\"")[2].split("\",")[0]);
                    } catch (Exception e) {
                        bean.setOriginalpostlink(null);
                    }
                }
                if (el.html().contains("playable_url") || el.html().contains("playable_url_quality_hd")) {
                    try {
                        // Same extraction for the quoted JSON form, where the key ends in a quote,
                        // colon and quote, as in playable_url":"...".
                        bean.setSdurl(el.html().split("playable_url\":\"")[1].split("\",")[0]);
                    } catch (Exception e) {
                        bean.setSdurl(null);
                    }
                    try {
                        bean.setHdurl(el.html().split("playable_url_quality_hd\":\"")[1].split("\",")[0]);
                        bean.getHdurl();
                    } catch (Exception e) {
                        bean.setHdurl(null);
                    }
                    try {
                        bean.setOriginalpostlink(el.html().split("video_url:\"")[2].split("\",")[0]);
                    } catch (Exception e) {
                        bean.setOriginalpostlink(null);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            resetFBVideoItem(bean);
            return bean;
        }

        return bean;
    }

    /**
     * Mutates the item while checking it: falls back to the og:video link when the SD link is
     * blank, turns escaped \/ into / in both links, and returns true only when an SD link remains;
     * null gives false.
     */
    public static boolean isValidFBVideoItem(VideoDownloaderBean fFBVideoItem) {
        boolean isValid = false;
        if (fFBVideoItem == null) {
            return false;
        }

        if ((fFBVideoItem.getSdurl() == null || fFBVideoItem.getSdurl().trim().isEmpty()) && (fFBVideoItem.getOthervideourl() != null && !fFBVideoItem.getOthervideourl().trim().isEmpty())) {
            fFBVideoItem.setSdurl(fFBVideoItem.getOthervideourl());
        }
        if (fFBVideoItem.getHdurl() != null && !fFBVideoItem.getHdurl().trim().isEmpty()) {
            fFBVideoItem.setHdurl(fFBVideoItem.getHdurl().replace("\\/", "/"));
        }
        if (fFBVideoItem.getSdurl() != null && !fFBVideoItem.getSdurl().trim().isEmpty()) {
            isValid = true;
        }
        if (isValid) {
            fFBVideoItem.setSdurl(fFBVideoItem.getSdurl().replace("\\/", "/"));
        }
        return isValid;
    }

    /**
     * A path counts as valid unless resolving its canonical form throws IOException; the file need
     * not exist.
     */
    public static boolean isValidFilePath(String path) {
        File file = new File(path);
        boolean isValidPath = true;
        try {
            file.getCanonicalPath();
        } catch (IOException e) {
            isValidPath = false;
        }

        return isValidPath;
    }

    /**
     * For links handed over directly: every field is empty except the SD link.
     */
    public static VideoDownloaderBean makeFbVideoItem(String url) {
        VideoDownloaderBean fFBVideoItem = new VideoDownloaderBean();
        resetFBVideoItem(fFBVideoItem);
        fFBVideoItem.setSdurl(url);
        return fFBVideoItem;
    }

    /**
     * Replaces each backslash, u and four hex digits by the character those digits encode, so the
     * six characters backslash u 0 0 4 1 become A; quoteReplacement stops a decoded dollar sign or
     * backslash from being read as a group reference or escape.
     */
    public static StringBuffer removeUTFCharacters(String data) {
        String input = data;
        Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher m = p.matcher(input);
        StringBuffer buf = new StringBuffer(input.length());
        while (m.find()) {
            String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
            m.appendReplacement(buf, Matcher.quoteReplacement(ch));
        }
        m.appendTail(buf);
        return buf;
    }

    private static void resetFBVideoItem(VideoDownloaderBean fFBVideoItem) {
        fFBVideoItem.setHdurl("");
        fFBVideoItem.setSdurl("");
        fFBVideoItem.setVideotitle("");
        fFBVideoItem.setVideotype("");
        fFBVideoItem.setOriginalpostlink("");
        fFBVideoItem.setOthervideourl("");
        fFBVideoItem.setPreviewlink("");
        fFBVideoItem.setOnLoadResourceUrl("");
        fFBVideoItem.setSdurlSize("");
        fFBVideoItem.setHdurlSize("");
    }

    /**
     * Looks up sizes for both links and stores them. The result is false only when the SD lookup
     * reports INVALID or throws, which also clears the SD link; a failed HD lookup just clears the
     * HD link and still returns true, as does an item with no links.
     */
    public static boolean validateDownloadUrls(VideoDownloaderBean fFBVideoItem) {
        String urlFileSize = "null";

        if (fFBVideoItem.getSdurl() != null && !fFBVideoItem.getSdurl().trim().isEmpty()) {
            try {
                urlFileSize = VideoDownloaderUtils.getDownloadFileSize(fFBVideoItem.getSdurl());
            } catch (IllegalArgumentException | ExecutionException | InterruptedException e) {
                fFBVideoItem.setSdurl("");
                urlFileSize = "INVALID";
            }
            // INVALID clears the link and NULL stores an empty size; any other returned string is
            // stored as the size unchanged.
            if (urlFileSize.equals("INVALID")) {
                fFBVideoItem.setSdurl("");
                return false;
            } else if (urlFileSize.equals("NULL")) {
                fFBVideoItem.setSdurlSize("");
            } else {
                fFBVideoItem.setSdurlSize(urlFileSize);
            }
        }
        if (!(fFBVideoItem.getHdurl() == null || fFBVideoItem.getHdurl().trim().isEmpty())) {
            try {
                // The SD result is overwritten here, so the HD branch never reuses it.
                urlFileSize = VideoDownloaderUtils.getDownloadFileSize(fFBVideoItem.getHdurl());
            } catch (IllegalArgumentException | ExecutionException | InterruptedException e) {
                fFBVideoItem.setHdurl("");
                urlFileSize = "INVALID";
            }
            if (urlFileSize.equals("INVALID")) {
                fFBVideoItem.setHdurl("");
            } else if (urlFileSize.equals("NULL")) {
                fFBVideoItem.setHdurlSize("");
            } else {
                fFBVideoItem.setHdurlSize(urlFileSize);
            }
        }
        return true;
    }

    /**
     * Names a file video plus the current milliseconds plus .mp4, e.g. video1000.mp4 at 1000 ms.
     */
    private String getFileName() {
        return "video" + new Date().getTime() + ".mp4";
    }

    /**
     * Bridge object exposed to page JavaScript; only the annotated methods can be called by a
     * page, and three of them pass a parsed item to the private getLink.
     */
    public static class FbJavaScriptInterface {
        /**
         * Generated once per class load and shared by every instance, ten random letters each.
         */
        public static String randomToken = randomString(10);
        private static String randomSecret = randomString(10);
        /**
         * Bound to the Looper of the thread that creates this object, so bridge calls, which
         * arrive on a WebView background thread, post work back to that thread.
         */
        private Handler handler = new Handler();

        /**
         * Each pass appends one of the 52 ASCII letters picked by SecureRandom, so length 10
         * yields ten letters.
         */
        public static String randomString(int length) {
            Random random = new SecureRandom();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < length; i = (byte) i) {
                int number = random.nextInt(52);
                stringBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number));
                i++;
            }
            return stringBuffer.toString();
        }

        /**
         * Wraps the JSON as the argument of a page function in a javascript: URL, e.g. {} gives
         * javascript:onPhxRequestMediaHostPageResult({}).
         */
        public static String buildCallbackScript(String json) {
            return String.format("javascript:onPhxRequestMediaHostPageResult(%s)", json);
        }

        /**
         * Title and source domain are URI-decoded. For files, each entry whose url is a string not
         * starting with blob: overwrites the SD link, so the last such entry wins. Any failure is
         * swallowed and the partly filled item is returned.
         */
        public static VideoDownloaderBean parseVideoItem(JSONObject data) {
            JSONObject json = data;
            VideoDownloaderBean videoItem = new VideoDownloaderBean();
            try {
                if (json.has("title")) {
                    Object title = json.get("title");
                    if (title != null && (title instanceof String)) {
                        videoItem.setVideotitle(Uri.decode((String) title));
                    }
                }
                if (json.has("from")) {
                    Object from = json.get("from");
                    if (from != null && (from instanceof String)) {
                        videoItem.setWebsiteDomain(Uri.decode((String) from));
                    }
                }
                if (json.has("files")) {
                    JSONArray files = json.getJSONArray("files");
                    if (files != null) {
                        int length = files.length();
                        for (int i = 0; i < length; i++) {
                            Object file = files.get(i);
                            if (file != null && (file instanceof JSONObject)) {
                                JSONObject fileObject = (JSONObject) file;
                                if (fileObject.has("url")) {
                                    Object url = fileObject.get("url");
                                    if ((url instanceof String) && !((String) url).startsWith("blob:")) {
                                        videoItem.setSdurl((String) url);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
            }
            return videoItem;
        }

        @JavascriptInterface
        public void getHTML(String html) {
            VideoDownloaderBean mfbitem = null;
            // A null page leaves the item null, which fails validation, so nothing is published.
            if (html != null) {
                mfbitem = FacebookDownloader.FbScrapper(html);
            }
            if (FacebookDownloader.isValidFBVideoItem(mfbitem)) {
                getLink(mfbitem);
            }
        }

        @JavascriptInterface
        public void getLink(String url) {
            try {
                VideoDownloaderBean fFBVideoItem = FacebookDownloader.makeFbVideoItem(URLDecoder.decode(url, "UTF-8"));
                if (FacebookDownloader.isValidFBVideoItem(fFBVideoItem)) {
                    getLink(fFBVideoItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onVideoDownload(String jsonVideoItem, String onLoadResourceUrl) {
            try {
                // Malformed JSON throws here and is only logged.
                getLink(parseVideoItem(new JSONObject(jsonVideoItem)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onVideoCrawlCompleted(String itemCount, String jsonVideoItems) {
        }

        private void getLink(final VideoDownloaderBean fFBVideoItem) {
            try {
                // Validation is repeated so callers that skipped it still get normalised links; a
                // second run leaves already unescaped links unchanged.
                if (FacebookDownloader.isValidFBVideoItem(fFBVideoItem)) {
                    if (FacebookDownloader.validateDownloadUrls(fFBVideoItem)) {
                        fFBVideoItem.getHdurl();
                        fFBVideoItem.getSdurl();
                        fFBVideoItem.getOthervideourl();
                        // Only an item whose SD size lookup did not fail is copied out, after
                        // which the host refresh runs on the handler's thread.
                        VideoDownloaderItem.copyVideoDownloaderItem(fFBVideoItem);
                        handler.post(new Runnable() {
                            public void run() {
                                AppUtils.refreshHost();
                            }
                        });
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

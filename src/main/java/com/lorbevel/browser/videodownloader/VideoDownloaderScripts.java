package com.lorbevel.browser.videodownloader;

import org.json.JSONObject;

/**
 * Scripts a tab runs in a page to find its videos. They report to the page object "HtmlViewer"
 * (FacebookDownloader.FbJavaScriptInterface).
 */
public final class VideoDownloaderScripts {

    private VideoDownloaderScripts() {
    }

    /**
     * A javascript: URL for the page at pageUrl. In the page it hands the whole HTML to
     * HtmlViewer.getHTML (og:video meta tags and the player data in scripts), then the fetchable
     * sources of the page's video elements to HtmlViewer.onVideoDownload as
     * {title, from, files:[{url}]} with the page URL. The token names this run's marker on the
     * window, so a page that reports the same load twice is read once.
     */
    public static String GET_SNIFFING_SCRIPT(String pageUrl, String token) {
        String marker = "window['vd_" + token + "']";
        return "javascript:(function(){"
                + "if(!window.HtmlViewer||" + marker + "==location.href)return;"
                + marker + "=location.href;"
                + "HtmlViewer.getHTML(document.documentElement.outerHTML);"
                + "var v=document.querySelectorAll('video,video source'),f=[];"
                + "for(var i=0;i<v.length;i++){var s=v[i].currentSrc||v[i].src;"
                + "if(s&&s.indexOf('blob:')!=0)f.push({url:s});}"
                + "if(f.length)HtmlViewer.onVideoDownload(JSON.stringify({title:encodeURIComponent(document.title),"
                + "from:encodeURIComponent(location.hostname),files:f})," + JSONObject.quote(pageUrl) + ");"
                + "})()";
    }
}

/*
 * Handles page lifecycle events for one BrowserTab. onPageStarted resets per-page state, clears
 * the favicon, sets the inherited interceptDisabled flag from the view's host, and arms
 * sniffingPending. onPageFinished injects a video-sniffing script on the listed social hosts,
 * updates the tab title, runs a colour-flipping script when the tab is inverted, and reports the
 * finished load to the activity. The sniffingPending flag links the two callbacks so that
 * scheduleRelayout runs once per started page.
 */
package app.browser.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import app.browser.WebViewCallbacks;
import com.lorbevel.browser.videodownloader.FacebookDownloader;
import com.lorbevel.browser.videodownloader.VideoDownloaderItem;
import com.lorbevel.browser.videodownloader.VideoDownloaderScripts;
import app.browser.utils.AppUtils;

import fastweb.browser.mini.R;

import java.util.Locale;
import java.util.Objects;

public final class TabWebViewClient extends BrowserWebClient {
    private final Activity activity2;
    private final BrowserTab tab;
    private final ConfiguredWebView webView;
    /**
     * Set in onPageStarted and cleared at the end of onPageFinished, so scheduleRelayout runs at
     * most once per started load; a finish without a start triggers nothing.
     */
    private boolean sniffingPending = false;
    private final WebViewCallbacks listener;

    TabWebViewClient(Activity activity, ConfiguredWebView webView, BrowserTab tab, Integer appLinkMode) {
        // super receives the tab's current view through getWebView, which BrowserTab assigns
        // before building this client. The activity must implement WebViewCallbacks or the cast
        // throws.
        super(activity, tab.getWebView(), appLinkMode);
        Objects.requireNonNull(activity);
        this.activity2 = activity;
        this.listener = (WebViewCallbacks) activity;
        this.tab = tab;
        this.webView = webView;
    }

    /**
     * Case-insensitive host test that accepts the domain itself or any subdomain. m.facebook.com
     * matches facebook.com, while notfacebook.com does not because the dot is required. URLs with
     * no host, such as data: URLs, never match.
     */
    private static boolean hostMatches(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // The script is loaded through this.webView, the tab's own view, rather than the
        // callback's argument; it is built from the page URL and the interface's randomToken.
        if (hostMatches(url, "instagram.com") || hostMatches(url, "facebook.com") || hostMatches(url, "tiktok.com")) {
            String script = VideoDownloaderScripts.GET_SNIFFING_SCRIPT(url, FacebookDownloader.FbJavaScriptInterface.randomToken);
            this.webView.loadUrl(script);
            script.replace("\n", "");
        }
        if (webView.isShown()) {
            listener.setTitle(url);
            webView.postInvalidate();
        }
        url.contains("http");
        // A null or empty page title falls back to the untitled string, so the tab never stores a
        // blank title.
        if (webView.getTitle() == null || webView.getTitle().isEmpty()) tab.getPageInfo().setTitle(activity2.getString(R.string.untitled));
        else tab.getPageInfo().setTitle(webView.getTitle());
        // Walks the DOM children first and, for each of six colour properties in plain rgb(r, g,
        // b) form, converts the value to HSL, replaces lightness L with 1 - L and writes the
        // result back inline. White (L = 1) becomes black, and a colour at 30% lightness becomes
        // 70%. Values in other forms, such as rgba, are left alone. If the root background is in
        // such a form, it is first set to white so that the walk then turns it black.
        if (tab.isColorInverted()) webView.evaluateJavascript("javascript:\n" +
                "    (function() {\n" +
                "        function RGBtoHSL(RGBColor) {\n" +
                "            with(Math) {\n" +
                "                var R, G, B;\n" +
                "                var cMax, cMin;\n" +
                "                var sum, diff;\n" +
                "                var Rdelta, Gdelta, Bdelta;\n" +
                "                var H, L, S;\n" +
                "                R = RGBColor[0];\n" +
                "                G = RGBColor[1];\n" +
                "                B = RGBColor[2];\n" +
                "                cMax = max(max(R, G), B);\n" +
                "                cMin = min(min(R, G), B);\n" +
                "                sum = cMax + cMin;\n" +
                "                diff = cMax - cMin;\n" +
                "                L = sum / 2;\n" +
                "                if (cMax == cMin) {\n" +
                "                    S = 0;\n" +
                "                    H = 0;\n" +
                "                } else {\n" +
                "                    if (L <= (1 / 2)) S = diff / sum;\n" +
                "                    else S = diff / (2 - sum);\n" +
                "                    Rdelta = R / 6 / diff;\n" +
                "                    Gdelta = G / 6 / diff;\n" +
                "                    Bdelta = B / 6 / diff;\n" +
                "                    if (R == cMax) H = Gdelta - Bdelta;\n" +
                "                    else if (G == cMax) H = (1 / 3) + Bdelta - Rdelta;\n" +
                "                    else H = (2 / 3) + Rdelta - Gdelta;\n" +
                "                    if (H < 0) H += 1;\n" +
                "                    if (H > 1) H -= 1;\n" +
                "                }\n" +
                "                return [H, S, L];\n" +
                "            }\n" +
                "        }\n" +
                "\n" +
                "        function getRGBColor(node, prop) {\n" +
                "            var rgb = getComputedStyle(node, null).getPropertyValue(prop);\n" +
                "            var r, g, b;\n" +
                "            if (/rgb\\((\\d+),\\s(\\d+),\\s(\\d+)\\)/.exec(rgb)) {\n" +
                "                r = parseInt(RegExp.$1, 10);\n" +
                "                g = parseInt(RegExp.$2, 10);\n" +
                "                b = parseInt(RegExp.$3, 10);\n" +
                "                return [r / 255, g / 255, b / 255];\n" +
                "            }\n" +
                "            return rgb;\n" +
                "        }\n" +
                "\n" +
                "        function hslToCSS(hsl) {\n" +
                "            return \"hsl(\" + Math.round(hsl[0] * 360) + \", \" + Math.round(hsl[1] * 100) + \"%, \" + Math.round(hsl[2] * 100) + \"%)\";\n" +
                "        }\n" +
                "        var props = [\"color\", \"background-color\", \"border-left-color\", \"border-right-color\", \"border-top-color\", \"border-bottom-color\"];\n" +
                "        var props2 = [\"color\", \"backgroundColor\", \"borderLeftColor\", \"borderRightColor\", \"borderTopColor\", \"borderBottomColor\"];\n" +
                "        if (typeof getRGBColor(document.documentElement, \"background-color\") == \"string\") document.documentElement.style.backgroundColor = \"white\";\n" +
                "        revl(document.documentElement);\n" +
                "\n" +
                "        function revl(n) {\n" +
                "            var i, x, color, hsl;\n" +
                "            if (n.nodeType == Node.ELEMENT_NODE) {\n" +
                "                for (i = 0; x = n.childNodes[i]; ++i) revl(x);\n" +
                "                for (i = 0; x = props[i]; ++i) {\n" +
                "                    color = getRGBColor(n, x);\n" +
                "                    if (typeof(color) != \"string\") {\n" +
                "                        hsl = RGBtoHSL(color);\n" +
                "                        hsl[2] = 1 - hsl[2];\n" +
                "                        n.style[props2[i]] = hslToCSS(hsl);\n" +
                "                    }\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    })()", null);
        this.listener.selectTab(100);
        // Undoes the setBlocked(true) made in onPageStarted.
        this.listener.setBlocked(false);
        this.listener.setClient(this.tab);
        this.listener.onPermissionRequest();
        if (this.sniffingPending) this.tab.scheduleRelayout();
        this.sniffingPending = false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppUtils.extractHost(url.replaceFirst("http://", "").replaceFirst("https://", "").replaceFirst("www.", ""));
        // The flag is decided from view.getUrl(), not from the url argument; when the view reports
        // no URL the flag keeps its last value.
        if (view.getUrl() != null) {
            if (!hostMatches(view.getUrl(), "instagram.com") &&
                    !hostMatches(view.getUrl(), "facebook.com")) interceptDisabled = false;
            else interceptDisabled = true;
        }
        // Clearing the favicon and, on the visible tab, showing the raw URL as the title stops the
        // previous page's data from staying on screen.
        this.tab.getPageInfo().setFavicon(null);
        if (this.tab.isShown()) {
            this.listener.setTitle(url);
            this.listener.clearCache();
        }
        this.listener.setBlocked(true);
        this.listener.setClient(this.tab);
        this.listener.setFlags(false, false);
        VideoDownloaderItem.resetVideoDownloaderItem();
        // Armed for onPageFinished, which consumes it to schedule one relayout.
        this.sniffingPending = true;
        this.listener.refresh();
    }
}

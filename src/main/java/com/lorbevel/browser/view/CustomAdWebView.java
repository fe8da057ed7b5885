/*
 * A WebView with JavaScript turned on that refuses every web permission request through
 * PermissionWebChromeClient. It never follows links itself: AdWebViewClient sends each navigation
 * it is asked about to WebViewActivity.
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;

/**
 * 展示广告的WebView，点击的链接在WebViewActivity中打开
 */
public class CustomAdWebView extends WebView {
    /**
     * The context from the constructor, which AdWebViewClient uses to start the activity.
     */
    Context context;

    public CustomAdWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public CustomAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public CustomAdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        this.setWebChromeClient(new PermissionWebChromeClient());
        this.setWebViewClient(new AdWebViewClient());
    }

    /**
     * Passes the requested URL as both the URL and the title extras, with title updating turned
     * on, so that the activity can replace the title later. Returning true stops this WebView from
     * loading the URL.
     */
    public final class AdWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("webview_url", request.getUrl().toString());
            intent.putExtra("webview_title", request.getUrl().toString());
            intent.putExtra("webview_title_update", true);
            context.startActivity(intent);
            return true;
        }
    }
}

/*
 * Binds the layout with this activity as its event handler and turns on JavaScript. It shows the
 * loading view from each page's start to its finish, then loads the URL from the "action_url"
 * extra, and without that extra the web view stays blank.
 */
package com.velsalin.fireworklibrary.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import com.velsalin.fireworklibrary.R;
import com.velsalin.fireworklibrary.databinding.FireworkWebClientBinding;

/**
 * In-app web page of a video's call to action (extra "action_url"), with a back button and a
 * loading indicator.
 */
public class FireworkWebClientActivity extends Activity {
    private FireworkWebClientBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_firework_web_client);
        binding.setEventHandler(this);
        binding.executePendingBindings();
        binding.webview.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps link navigation inside this web view instead of
        // handing it to another app.
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.loading.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("action_url");
        if (url != null) {
            binding.webview.loadUrl(url);
        }
    }

    /** The back button: a page back in the web view, else back to the video. */
    public void onBackPressed(View view) {
        // Steps back through the web history before leaving the activity.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the binding's reference to this activity as the activity is destroyed.
        binding.setEventHandler(null);
        super.onDestroy();
    }
}

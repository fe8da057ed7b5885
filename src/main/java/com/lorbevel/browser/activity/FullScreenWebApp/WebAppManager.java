/*
 * Routes a web-app launch request. The incoming intent's "webview_url" is looked up in TabManager.
 * A URL with a tab is forwarded, with all its web-view extras, to one of ten full-screen
 * activities chosen by that tab index. Any other URL is handed to an external viewer. This
 * activity shows nothing itself and finishes once it has dispatched the request.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import tabs.TabManager;

public class WebAppManager extends Activity {

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A result of -1 sends the URL out through the else branch; any other index picks the
        // target activity in the switch below.
        final int intValue = TabManager.getInstance(this).getTabIndex(getIntent().getStringExtra("webview_url"));

        if (intValue != -1) {
            String fullscreenurls = getIntent().getStringExtra("webview_url");
            String webviewtitles = getIntent().getStringExtra("webview_title");
            String webviewImageurl = getIntent().getStringExtra("webview_imageurl");
            String webviewbgcolor = getIntent().getStringExtra("webview_bg_color");
            // Each of the six int extras defaults to 0 when the caller left it out, so the target
            // activity receives every key even if the launcher set only the URL.
            Integer webviewdisable = getIntent().getIntExtra("show_interstitialad_start", 0);
            Integer closedisable = getIntent().getIntExtra("show_interstitialad_close", 0);
            Integer defaultorientation = getIntent().getIntExtra("webview_orientation", 0);
            Integer mediaplayer = getIntent().getIntExtra("webview_multi_media", 0);
            Integer webvideo_fullscreen = getIntent().getIntExtra("webview_video_fullscreens", 0);
            Integer isSwipeToRefresh = getIntent().getIntExtra("webview_swipe_refresh", 0);
            Intent intent = null;
            // Index N maps to WebAppActivityN for N from 0 to 9. For example, index 9 opens
            // WebAppActivity9, which registers tab 9 with TabManager while it lives and
            // unregisters it on destroy.
            switch (intValue) {
                case 0:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity0.class);
                    break;
                case 1:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity1.class);
                    break;
                case 2:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity2.class);
                    break;
                case 3:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity3.class);
                    break;
                case 4:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity4.class);
                    break;
                case 5:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity5.class);
                    break;
                case 6:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity6.class);
                    break;
                case 7:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity7.class);
                    break;
                case 8:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity8.class);
                    break;
                case 9:
                    intent = new Intent(getApplicationContext(),
                            WebAppActivity9.class);
                    break;
                default:
                    // An index outside 0..9 ends this activity without starting anything, and the
                    // return skips both the extras copy and the final finish().
                    finish();
                    return;
            }
            // Every extra read above is copied under the same key, so the target activity reads
            // the same names this one received.
            intent.putExtra("webview_url", fullscreenurls);
            intent.putExtra("webview_title", webviewtitles);
            intent.putExtra("webview_imageurl", webviewImageurl);
            intent.putExtra("webview_bg_color", webviewbgcolor);
            intent.putExtra("show_interstitialad_start", webviewdisable);
            intent.putExtra("show_interstitialad_close", closedisable);
            intent.putExtra("webview_orientation", defaultorientation);
            intent.putExtra("webview_multi_media", mediaplayer);
            intent.putExtra("webview_video_fullscreens", webvideo_fullscreen);
            intent.putExtra("webview_swipe_refresh", isSwipeToRefresh);
            startActivity(intent);
        } else {
            // An unmatched URL is opened with ACTION_VIEW, and setPackage limits delivery to one
            // fixed package instead of letting the system offer a chooser.
            Intent webLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("webview_url")));
            webLinkIntent.setPackage("com.bharat.browser");
            startActivity(webLinkIntent);
        }
        // Both started branches finish here, so this dispatcher does not stay on the back stack
        // behind the page it opened.
        finish();
    }
}

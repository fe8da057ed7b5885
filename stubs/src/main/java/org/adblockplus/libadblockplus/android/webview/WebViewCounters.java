// Stand-in for adblockplus libadblockplus-android-webview (not served): per-page counts of blocked and whitelisted requests.
package org.adblockplus.libadblockplus.android.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts a web view's blocked and whitelisted requests since its page started and reports each new
 * count on the main thread.
 */
public final class WebViewCounters {
    public interface EventsListener {
        void onBlockedChanged(int blocked);

        void onWhitelistedChanged(int whitelisted);
    }

    private WebViewCounters() {
    }

    /** The listener to give AdblockWebView.setEventsListener. */
    public static AdblockWebView.EventsListener bindAdblockWebView(final EventsListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new AdblockWebView.EventsListener() {
            private int blocked;
            private int whitelisted;

            @Override
            public synchronized void onNavigation() {
                blocked = 0;
                whitelisted = 0;
                main.post(() -> {
                    listener.onBlockedChanged(0);
                    listener.onWhitelistedChanged(0);
                });
            }

            @Override
            public synchronized void onResourceLoadingBlocked(String url) {
                final int count = ++blocked;
                main.post(() -> listener.onBlockedChanged(count));
            }

            @Override
            public synchronized void onResourceLoadingWhitelisted(String url) {
                final int count = ++whitelisted;
                main.post(() -> listener.onWhitelistedChanged(count));
            }
        };
    }
}

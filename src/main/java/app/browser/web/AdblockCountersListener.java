/*
 * Passes ad-block counter events from a WebView to the owning tab's listener. The blocked count is
 * forwarded; a whitelist change only triggers a refresh.
 */
package app.browser.web;

import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

final class AdblockCountersListener implements WebViewCounters.EventsListener {
    final BrowserTab tab;

    AdblockCountersListener(BrowserTab browserTab) {
        this.tab = browserTab;
    }

    @Override
    public void onBlockedChanged(int blocked) {
        this.tab.listener.onBlockedChanged(blocked);
    }

    @Override
    public void onWhitelistedChanged(int whitelistedCount) {
        this.tab.listener.updateWhitelisted();
    }
}

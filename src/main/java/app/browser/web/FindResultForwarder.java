/*
 * Forwards WebView find-in-page results to BrowserTab.notifyFindResult with the match count and
 * done flag, dropping the active match ordinal.
 */
package app.browser.web;

import android.webkit.WebView;

public final class FindResultForwarder implements WebView.FindListener {
    public final BrowserTab tab;

    public FindResultForwarder(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        BrowserTab.notifyFindResult(this.tab, numberOfMatches, isDoneCounting);
    }
}

/*
 * Find-in-page listener that holds a tab but discards every result; its callback only calls
 * getClass on the tab.
 */
package app.browser.web;

import android.webkit.WebView;

public final class NoOpFindListener implements WebView.FindListener {
    public final BrowserTab tab;

    public NoOpFindListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        this.tab.getClass();
    }
}

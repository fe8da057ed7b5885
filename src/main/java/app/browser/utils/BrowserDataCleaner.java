/*
 * Static helpers that erase browser data. Cookies and web storage are cleared on their own, while
 * clearBrowsingData refreshes history, then wipes saved form data, stored HTTP auth credentials
 * and the app cache directory.
 */
package app.browser.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import app.browser.data.HistoryManager;

public final class BrowserDataCleaner {

    public static void clearCookies() {
        // With a null callback, the caller is not told when removal finishes, and removal runs
        // asynchronously.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearBrowsingData(Context context, HistoryManager historyManager) {
        historyManager.refreshHistory();
        WebViewDatabase instance = WebViewDatabase.getInstance(context);
        instance.clearFormData();
        instance.clearHttpAuthUsernamePassword();
        AppUtils.clearCacheDir(context);
    }
}

/*
 * Copies the cookie preference from the activity's settings into the WebView CookieManager, then
 * signals the request complete whether or not that succeeded.
 */
package com.lorbevel.browser.activity;

import android.webkit.CookieManager;

import tasks.ActionCallback;
import tasks.ActionEvent;

/**
 * Background start-up step of the main screen: applies the cookie setting, then completes.
 */
public final class StartupTaskCallback implements ActionCallback {

    public final Object owner;

    public StartupTaskCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void run(ActionEvent request) {
        // The cast sits outside the try, so an owner that is not a BrowserMainActivity throws
        // instead of completing.
        ThemableBrowserActivity activity = (BrowserMainActivity) owner;
        try {
            CookieManager.getInstance().setAcceptCookie(activity.settings.isCookies());
            request.onComplete();
        } catch (Exception e) {
            String message = e.getMessage();
            // Any message containing "WebView" qualifies, which already covers the two longer
            // patterns.
            if (message != null && (message.contains("MissingWebViewPackageException")
                    || message.contains("No WebView installed") || message.contains("WebView"))) {
                e.printStackTrace();
            }
            request.onComplete();
        }
    }
}

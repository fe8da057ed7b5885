package com.lorbevel.browser.activity.FullScreenWebApp;

import android.database.sqlite.SQLiteException;

/**
 * SafeSaveTask is a runnable task that saves a visit (previous URL, URL, title) through the
 * activity's app configuration if the activity is not in private mode.
 */
final class SafeSaveTask implements Runnable {
    /**
     * All fields are final and set once in the constructor, so the saved values are the ones
     * captured when the task was built.
     */
    final WebViewActivity activity;
    final String previousUrl;
    final String url;
    final String title;

    /**
     * The run method is executed when the task is run. It checks if the activity is not in private mode
     * and then saves the data using the app configuration. Illegal state, null pointer and SQLite
     * exceptions are caught and ignored.
     */
    @Override
    public final void run() {
        WebViewActivity webViewActivity = this.activity;
        try {
            // privateMode is read when the task runs, not when it was created.
            if (!webViewActivity.privateMode) {
                webViewActivity.historyManager.recordVisit(this.previousUrl, this.url, this.title);
            }
            return;
        } catch (IllegalStateException e) {
            String TAG = webViewActivity.TAG;
        } catch (NullPointerException e) {
            String TAG = webViewActivity.TAG;
        } catch (SQLiteException e) {
            String TAG = webViewActivity.TAG;
        }
    }

    /**
     * Constructor for the SafeSaveTask class. It sets the activity, previousUrl, url, and title.
     *
     * @param activity  The WebViewActivity instance.
     * @param previousUrl  URL of the previous history entry, or null.
     * @param url URL of the page.
     * @param title  Title of the page.
     */
    SafeSaveTask(final WebViewActivity activity, String previousUrl, String url, String title) {
        super();
        this.activity = activity;
        this.previousUrl = previousUrl;
        this.url = url;
        this.title = title;
    }

}

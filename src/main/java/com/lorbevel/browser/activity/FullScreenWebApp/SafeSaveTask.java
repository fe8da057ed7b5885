package com.lorbevel.browser.activity.FullScreenWebApp;

import android.database.sqlite.SQLiteException;

/**
 * SafeSaveTask is a runnable task that saves three string values through the
 * activity's app configuration if the activity is not in private mode.
 */
final class SafeSaveTask implements Runnable {
    /**
     * All fields are final and set once in the constructor, so the saved values are the ones
     * captured when the task was built.
     */
    final WebViewActivity activity;
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    /**
     * The run method is executed when the task is run. It checks if the activity is not in private mode
     * and then saves the data using the app configuration. Illegal state, null pointer and SQLite
     * exceptions are caught and ignored.
     */
    @Override
    public final void run() {
        WebViewActivity builtURL = this.activity;
        try {
            // privateMode is read when the task runs, not when it was created.
            if (!builtURL.privateMode) {
                builtURL.appConfig.recordVisit(this.firstArg, this.secondArg, this.thirdArg);
            }
            return;
        } catch (IllegalStateException e) {
            String TAG = builtURL.TAG;
        } catch (NullPointerException e) {
            String TAG = builtURL.TAG;
        } catch (SQLiteException e) {
            String TAG = builtURL.TAG;
        }
    }

    /**
     * Constructor for the SafeSaveTask class. It sets the activity, firstArg, secondArg, and thirdArg.
     *
     * @param activity  The WebViewActivity instance.
     * @param firstArg  The first argument to be saved.
     * @param secondArg The second argument to be saved.
     * @param thirdArg  The third argument to be saved.
     */
    SafeSaveTask(final WebViewActivity activity, String firstArg, String secondArg, String thirdArg) {
        super();
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

}

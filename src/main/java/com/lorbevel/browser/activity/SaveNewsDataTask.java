/*
 * Runnable that records one visit, made of the previous URL, URL and title it was given, in the
 * news activity's history manager.
 */
package com.lorbevel.browser.activity;

import android.database.sqlite.SQLiteException;

import androidx.lifecycle.Lifecycle;

/**
 * Saves one history entry of the news page, skipped once the activity is stopped.
 */
final class SaveNewsDataTask implements Runnable {

    final String previousUrl;
    final String url;
    final String title;
    final NewsActivity activity;

    SaveNewsDataTask(NewsActivity activity, String previousUrl, String url, String title) {
        this.activity = activity;
        this.previousUrl = previousUrl;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run() {
        NewsActivity activity = this.activity;

        try {
            // isAtLeast(STARTED) is true only for STARTED and RESUMED, so CREATED, INITIALIZED or
            // DESTROYED count as stopped and skip the write.
            boolean isStopped = !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            if (!isStopped) {
                activity.historyManager.recordVisit(previousUrl, url, title);
            }
        } catch (IllegalStateException exception) {
            String tag = activity.tag;
        } catch (NullPointerException exception) {
            String tag = activity.tag;
        } catch (SQLiteException exception) {
            String tag = activity.tag;
        }
    }


}

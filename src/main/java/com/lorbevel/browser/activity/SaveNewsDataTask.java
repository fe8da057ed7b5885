package com.lorbevel.browser.activity;

import android.database.sqlite.SQLiteException;

/**
 * Saves one news entry, skipped once the activity is stopped.
 */
final class SaveNewsDataTask implements Runnable {

    final String title;
    final String url;
    final String category;
    final NewsActivity activity;

    SaveNewsDataTask(NewsActivity activity, String title, String url, String category) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.category = category;
    }

    @Override
    public final void run() {
        NewsActivity activity = this.activity;

        try {
            if (!activity.isStopped) {
                activity.newsDatabase.saveNews(title, url, category);
            }
        } catch (IllegalStateException exception) {
            String tag = activity.TAG;
        } catch (NullPointerException exception) {
            String tag = activity.TAG;
        } catch (SQLiteException exception) {
            String tag = activity.TAG;
        }
    }


}

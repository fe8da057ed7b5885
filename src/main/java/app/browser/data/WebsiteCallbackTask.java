/*
 * Runs on a database executor and hands the given list to saveQuickWebsites only when kind is 0;
 * for any other kind, run does nothing.
 */
package app.browser.data;

import java.util.List;

import app.cache.DatabaseHelper;

/**
 * Stores the news websites (kind 0) on the database executor.
 */
final class WebsiteCallbackTask implements Runnable {
    private final int kind;
    /**
     * A raw list, passed on unchanged; the unchecked suppression on run covers that call.
     */
    private final List beans;
    private final DatabaseHelper database;

    WebsiteCallbackTask(int kind, List beans, DatabaseHelper database) {
        this.kind = kind;
        this.beans = beans;
        this.database = database;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 0) {
            database.saveQuickWebsites(beans);
        }
    }
}

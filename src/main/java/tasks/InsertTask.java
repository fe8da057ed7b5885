/*
 * Runs on whichever executor it is given and writes the given beans through saveQuickAccesses only
 * when kind is 3.
 */
package tasks;

import java.util.List;

import app.cache.DatabaseHelper;

/**
 * Stores the default quick-access tiles (kind 3) on the database executor.
 */
public final class InsertTask implements Runnable {
    private final int kind;
    private final List beans;
    private final DatabaseHelper database;

    public InsertTask(int kind, List beans, DatabaseHelper database) {
        this.kind = kind;
        this.beans = beans;
        this.database = database;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // Any other kind makes run() do nothing.
        if (kind == 3) {
            database.saveQuickAccesses(beans);
        }
    }
}

package suggest;

import android.app.Application;

import tasks.ActionEvent;

final class SuggestionLoader {

    /**
     * Volatile so the filter thread sees a query started on the network thread.
     */
    private static volatile boolean running;

    public static void runQuery(int type, String query, Application context, ActionEvent callback) {
        // Set for the whole call so SuggestionFilter skips overlapping online queries.
        running = true;

        // a type of 0 stands for a missing type and is reported as a null value
        if (type == 0) {
            new NullPointerException().printStackTrace();
        } else if (type == 1) {
            try {
                new SearchApiTask(query, context, new ClearListsTask(callback)).execute();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (type == 2) {
            try {
                new HistorySearchTask(query, context, new RefreshHistoryTask(callback)).execute();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        running = false;
    }

    /**
     * Returns whether a suggestion query is currently running.
     */
    static boolean isRunning() {
        return running;
    }

}

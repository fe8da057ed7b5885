/*
 * Runs trending loads and exposes a running flag. Only type 1 does any work, parsing through
 * TrendingXmlParser with a ResultForwarder wrapping the caller's event. TrendingAdapter checks
 * isRunning to skip overlapping loads.
 */
package suggest;

import android.app.Application;

import tasks.ActionEvent;

public final class TrendingLoader {

    private static volatile boolean running;

    public static void runTrending(int type, String query, Application context, ActionEvent callback) {
        running = true;
        switch (type) {
            case 1: {
                TrendingXmlParser task = new TrendingXmlParser(query, context, new ResultForwarder(callback));
                task.load();
            }
        }
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }
}

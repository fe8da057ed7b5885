package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log: screens and events are written to the log under the tag "Analytics".
 */
public final class Analytics {

    private static final String TAG = "Analytics";
    private static Context appContext;

    private Analytics() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** Records that a screen was shown. */
    public static void track(Context screen) {
        init(screen);
        if (screen != null) {
            Log.i(TAG, "screen " + screen.getClass().getSimpleName());
        }
    }

    public static void logEvent(String event, String category) {
        Log.i(TAG, event + ": " + category);
    }

    public static void trackEvent(String event, String category) {
        logEvent(event, category);
    }
}

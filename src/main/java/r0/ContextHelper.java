package r0;

import android.content.Context;

/**
 * Keeps the application context from attachBaseContext, before onCreate runs.
 */
public final class ContextHelper {

    private static Context appContext;

    private ContextHelper() {
    }

    public static void attach(Context context) {
        appContext = context;
    }

    public static Context get() {
        return appContext;
    }
}

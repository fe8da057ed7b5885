package app.input;

import android.os.SystemClock;

/**
 * Notes when the user last touched a tab card.
 */
public final class TouchEvents {
    private static volatile long lastTouch;

    private TouchEvents() {
    }

    public static void notifyTouch() {
        lastTouch = SystemClock.uptimeMillis();
    }
}

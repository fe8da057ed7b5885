package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the host's time: runs the main looper while background work (network, disk) goes on. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets the given time pass on the main looper (timers, delayed posts). */
    public static void time(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}

package app.browser.utils;

import java.util.Calendar;

/**
 * Day boundaries in epoch milliseconds, in the device's time zone, used to group rows under
 * "Today", "Yesterday" and older headers.
 */
public final class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    private static long startOfDay(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTimeInMillis();
    }

    public static long startOfToday() {
        return startOfDay(0);
    }

    public static long startOfYesterday() {
        return startOfDay(1);
    }

    public static long startOfTwoDaysAgo() {
        return startOfDay(2);
    }

    /** Whole days from the given time to now. */
    public static long daysSince(long time) {
        return (System.currentTimeMillis() - time) / DAY_MILLIS;
    }
}

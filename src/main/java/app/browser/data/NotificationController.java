/*
 * Keeps notifications in the local database and reports dismissals and acknowledgements to a
 * server. Storage methods go through DatabaseHelper using the static context, which only the
 * constructor sets, so getInstance must run before loadSorted or the instance methods. The two
 * network methods are static and share one request client; their callbacks read the response error
 * and discard it, and any exception is printed. loadSorted returns the stored list ordered by time
 * through TimeComparator.
 */
package app.browser.data;

import android.content.Context;

import com.lorbevel.browser.beans.NotificationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.cache.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import network.RequestClient;

public final class NotificationController {
    private static final RequestClient requestClient = RequestClient.create(() -> NotificationController.context);
    static Context context;
    /**
     * Built once by getInstance from the first context; later contexts are ignored.
     */
    static NotificationController instance;
    /**
     * In-memory list that clearNotifications empties together with the table.
     */
    ArrayList<NotificationBean> notifications = new ArrayList<>();

    private NotificationController(Context c) {
        context = c;
    }

    /**
     * Sends the dismissal and returns at once; network failures are ignored.
     */
    public static void dismissNotification(final Integer id) {
        Callback callback = new Callback() {
            @Override
            public final void onFailure(Call call, Throwable th) {
            }

            @Override
            public final void onResponse(Call call, Response apiResponse) {
                // The error value is read and discarded; a null body throws a NullPointerException
                // that the catch prints.
                try {
                    ((NotificationBean.Response) apiResponse.body()).getError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        requestClient.dismiss(callback, id);
    }

    /**
     * context is set only by the constructor, so this passes null until getInstance has run once.
     * The list returned is sorted in place, oldest first (callers read the newest from the end).
     */
    public static List loadSorted() {
        List notifications = DatabaseHelper.getInstance(context).getNotifications();
        Collections.sort(notifications, new TimeComparator());
        return notifications;
    }

    public static NotificationController getInstance(Context c) {
        if (instance == null) {
            instance = new NotificationController(c);
        }
        return instance;
    }

    public static void acknowledgeNotification(final Integer id) {
        Callback callback = new Callback() {
            @Override
            public final void onFailure(Call call, Throwable th) {
            }

            @Override
            public final void onResponse(Call call, Response apiResponse) {
                try {
                    NotificationBean.Response response = (NotificationBean.Response) apiResponse.body();
                    // Objects.toString turns a null response into "null" without throwing, so for
                    // a null body the NullPointerException comes from getError on the next line.
                    Objects.toString(response);
                    response.getError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        requestClient.acknowledge(callback, id);
    }

    /**
     * The three synchronized methods share this instance's lock, so calls through the controller
     * run one at a time; the static methods do not take it.
     */
    public final synchronized void insertNotification(NotificationBean notification) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.saveNotification(notification);
    }

    public final synchronized void clearNotifications() {
        ArrayList<NotificationBean> list = this.notifications;
        if (list != null && list.size() > 0) {
            this.notifications.clear();
        }
        // The database is cleared whether or not the in-memory list had items.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.clearNotifications();
    }

    public final synchronized void updateNotification(NotificationBean notification) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        dbHelper.updateNotification(notification);
    }

    // Oldest notifications first.
    private static final class TimeComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            NotificationBean n1 = (NotificationBean) o1;
            NotificationBean n2 = (NotificationBean) o2;
            // If either side is null, the two compare as equal. Otherwise a smaller time sorts
            // first: times 100 and 200 give -1, so 100 comes first.
            if (n1 != null && n2 != null) {
                // Compares with < rather than subtracting, so large time values cannot overflow
                // the result.
                return (n1.getTime() == n2.getTime()) ? 0
                        : (n1.getTime() < n2.getTime()) ? -1 : 1;
            }
            return 0;
        }

        TimeComparator() {
        }
    }
}

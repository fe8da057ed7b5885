/*
 * Robolectric tests for the notifications screen. Each test seeds pushes straight into the
 * NotificationController store, then starts the activity the way the options sheet does. store
 * writes a push and back-dates its time, open builds the activity and drains the main looper, and
 * rows reads the laid-out rows back as text. Together they check the Today and Old Notifications
 * sections, folding a section, tapping a push, and clearing everything from the menu.
 */
package com.lorbevel.browser.activity.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NotificationBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.browser.data.NotificationController;
import fastweb.browser.mini.R;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** A stored push, received the given number of days ago. */
    private void store(int pushId, String title, int daysAgo) {
        NotificationController controller = NotificationController.getInstance(context);
        NotificationBean bean = new NotificationBean(title, "Body", null, null, null,
                "https://example.com/" + pushId, pushId, false, "false", "true", "text", null, null, false, "false");
        controller.insertNotification(bean);
        // The time is set after the insert and written back with updateNotification, so the stored
        // row holds the back-dated value. The L suffix keeps the product in long: 25 days is
        // 2,160,000,000 ms, which would overflow an int. For daysAgo 3 the time becomes now minus
        // 259,200,000 ms.
        bean.setTime(System.currentTimeMillis() - daysAgo * 86_400_000L);
        controller.updateNotification(bean);
    }

    /** As the options sheet's notifications item starts it. */
    private NotificationManagerActivity open() {
        Intent intent = new Intent(context, NotificationManagerActivity.class).putExtra("IsIncognito", false);
        // setup() drives the activity to resumed; idling the main looper afterwards lets work
        // posted to the main thread run before the test reads the list.
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, from top to bottom. A section
     * header carries header_title and a push row carries notification_title, so each row yields
     * either the header text or the push title.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.header_title);
            titles.add((title != null ? title : (TextView) row.findViewById(R.id.notification_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsStoredPushesNewestFirstUnderTodayAndOld() {
        // The pushes are stored out of order (7, 0 and 3 days ago), so the expected list proves
        // the screen sorts newest first. Day 0 lands under Today; days 3 and 7 land under Old
        // Notifications.
        store(1, "Last week", 7);
        store(2, "This morning", 0);
        store(3, "Three days ago", 3);
        RecyclerView list = open().findViewById(R.id.notification_list);

        assertEquals(List.of("Today", "This morning", "Old Notifications", "Three days ago", "Last week"), rows(list));
    }

    @Test
    public void aHeaderFoldsAndUnfoldsItsSection() {
        store(1, "Old one", 5);
        store(2, "New one", 0);
        RecyclerView list = open().findViewById(R.id.notification_list);

        // Child 0 is the Today header. The first click on its daysLayout hides New one while the
        // old section stays open, and the second click puts it back in its place.
        list.getChildAt(0).findViewById(R.id.daysLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Today", "Old Notifications", "Old one"), rows(list));
        list.getChildAt(0).findViewById(R.id.daysLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Today", "New one", "Old Notifications", "Old one"), rows(list));
    }

    @Test
    public void tapMarksReadAndOpensTheLaunchUrlAndASecondTapReportsTheDismiss() {
        StubServer server = app.server();
        store(4, "News", 0);
        NotificationManagerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        // Child 0 is the Today header, so child 1 is the only push row.
        View row = list.getChildAt(1);
        row.performClick();

        // After the first tap the title turns gray and the stored push reads as read. The tap also
        // starts WebViewActivity with the push's launch URL and title as extras.
        assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.notification_title)).getCurrentTextColor());
        assertTrue(((NotificationBean) NotificationController.loadSorted().get(0)).isRead());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/4", page.getStringExtra("webview_url"));
        assertEquals("News", page.getStringExtra("webview_title"));

        // A second tap on the same row is expected to post pushId=4 to the stub server's
        // pushOpenedNew path. Wait.until polls for that body rather than assuming the request is
        // sent before performClick returns.
        row.performClick();
        Wait.until(() -> "pushId=4".equals(server.bodies.get("POST /bba/noti/pushOpenedNew")));
    }

    @Test
    public void deleteAllEmptiesTheList() {
        store(1, "One", 0);
        store(2, "Two", 4);
        NotificationManagerActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // action_delete opens a confirm dialog, and only its confirm button empties the store.
        // After that the list is hidden and the no_item view is shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        assertEquals(0, NotificationController.loadSorted().size());
        assertEquals(View.GONE, activity.findViewById(R.id.notification_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());
    }
}

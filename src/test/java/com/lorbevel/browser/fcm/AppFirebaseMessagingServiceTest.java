/*
 * Feeds data pushes, built the way the server builds them, into the messaging service. It checks
 * what NotificationController stores, which notifications are posted, and which requests reach the
 * rule's stub server. Further tests cover dropping duplicate, empty, sp-flagged and stale pushes,
 * the notifications setting, the layout styles, a fetched big picture and the tap intent into the
 * main screen. They also cover the token flows through onNewToken, the intent service and the job
 * dispatcher. Server requests are awaited with Wait.until against the stub's recorded requests and
 * bodies.
 */
package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.data.NotificationController;
import app.cache.PreferenceStore;
import stubserver.StubServer;
import testsupport.AppRule;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** A data push as the server sends it, sent the given number of hours ago. */
    private static Map<String, String> push(int pushId, String title, long hoursAgo) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("description", "Body of " + title);
        data.put("pushId", String.valueOf(pushId));
        data.put("launch_url", "https://example.com/news/" + pushId);
        data.put("layout_type", "text");
        data.put("sab", "false");
        data.put("dr", "true");
        data.put("or", "true");
        // sft is the send time in local yyyy/MM/dd HH:mm:ss form. A hoursAgo of 72 moves it back
        // 259,200,000 ms, and 30 moves it back 108,000,000 ms.
        data.put("sft", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L)));
        return data;
    }

    /** The host delivering a message to the declared messaging service. */
    private static void deliver(Map<String, String> data) {
        // Each delivery uses a fresh service whose onCreate has already run.
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage("sender", data));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @SuppressWarnings("unchecked")
    private static List<NotificationBean> stored() {
        // The list is read again on each call, so its size reflects every delivery so far.
        return NotificationController.loadSorted();
    }

    @Test
    public void aPushIsStoredReportedAndShownWithItsTitle() {
        StubServer server = app.server();
        deliver(push(7, "Breaking news", 0));

        assertEquals(1, stored().size());
        assertEquals("Breaking news", stored().get(0).getTitle());
        assertEquals(1, posted().size());
        assertEquals("Breaking news", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The received report is awaited, and then its form body must be exactly pushId=7.
        Wait.until(() -> server.requests.contains("POST /bba/noti/pushReceivedNew"));
        assertEquals("pushId=7", server.bodies.get("POST /bba/noti/pushReceivedNew"));

        // A push with a title but no description is stored and shown too.
        Map<String, String> titleOnly = push(9, "Title only", 0);
        titleOnly.remove("description");
        deliver(titleOnly);
        assertEquals(2, stored().size());
        assertTrue(posted().stream().anyMatch(n -> "Title only".equals(n.extras.getString(Notification.EXTRA_TITLE))));
    }

    @Test
    public void aDuplicateIdIsDropped() {
        deliver(push(7, "First", 0));
        // This has the same pushId 7 as the first push, so it is dropped and Other ends up second
        // in the stored list.
        deliver(push(7, "Again", 0));
        deliver(push(8, "Other", 0));

        assertEquals(2, stored().size());
        assertEquals("Other", stored().get(1).getTitle());
    }

    @Test
    public void emptySpAndOldPushesAreDropped() {
        Map<String, String> empty = push(1, "", 0);
        // Both the title and the description are blank here.
        empty.put("description", "");
        deliver(empty);
        Map<String, String> sp = push(2, "Silent", 0);
        // With sp set to TRUE in upper case, this push is dropped too.
        sp.put("sp", "TRUE");
        deliver(sp);
        // A push 72 hours old is past the cut-off, while the 30-hour push below is within it.
        deliver(push(3, "Three days old", 72));

        assertEquals(0, stored().size());
        assertEquals(0, posted().size());
        // A push from yesterday still counts.
        deliver(push(4, "Yesterday", 30));
        // Only the 30-hour push is stored.
        assertEquals(1, stored().size());
    }

    @Test
    public void withNotificationsOffNothingIsShown() {
        PreferenceStore.getInstance(context).setNotificationStatus(false);
        deliver(push(7, "Quiet", 0));
        // Only posting is checked here; the test does not check whether the push is stored.
        assertEquals(0, posted().size());
    }

    @Test
    public void customLayoutAndHeadsUpPickTheirStyles() {
        Map<String, String> custom = push(1, "Custom", 0);
        custom.put("layout_type", "custom");
        deliver(custom);
        // A custom layout must fill both the collapsed and the expanded remote views.
        assertTrue(posted().stream().anyMatch(n -> n.contentView != null && n.bigContentView != null));

        Map<String, String> headsUp = push(2, "Heads up", 0);
        headsUp.put("headsup", "true");
        deliver(headsUp);
        Notification text = posted().stream()
                .filter(n -> "Heads up".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // Heads-up raises the priority to high, and the text style's big text is the description.
        assertEquals(Notification.PRIORITY_HIGH, text.priority);
        assertEquals("Body of Heads up", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void aBigImageIsFetchedAndShownAsABigPicture() throws Exception {
        StubServer server = app.server();
        Map<String, String> data = push(3, "Picture", 0);
        data.put("big_image", server.url() + "qlapi/logo.png");
        // The host delivers messages on a worker thread, where the image may be fetched.
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        Thread host = new Thread(() -> service.onMessageReceived(new RemoteMessage("sender", data)));
        host.start();
        // The join is bounded at 20 seconds, and the checks below run afterwards either way.
        host.join(20_000);

        Notification picture = posted().get(0);
        assertEquals("Picture", picture.extras.getString(Notification.EXTRA_TITLE));
        // The fetched image ends up as the big-picture bitmap extra.
        assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void tappingItOpensTheMainScreenWithTheLaunchUrlAndReportsTheOpen() {
        StubServer server = app.server();
        deliver(push(7, "Breaking news", 0));
        // The intent saved inside the content PendingIntent is the one a tap would fire.
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(BrowserMainActivity.class.getName(), tap.getComponent().getClassName());

        BrowserMainActivity main = Robolectric.buildActivity(BrowserMainActivity.class, tap).setup().get();
        // The current tab can still be null straight after setup, which is why the test waits.
        Wait.until(() -> main.getActiveTabManager().getCurrentTab() != null);
        // The tab's WebView must have been told to load the push's launch_url.
        assertEquals("https://example.com/news/7",
                shadowOf(main.getActiveTabManager().getCurrentTab().getWebView()).getLastLoadedUrl());
        Wait.until(() -> server.requests.contains("POST /bba/noti/pushOpenedNew"));
    }

    /** The device's id, which registration sends (Robolectric's device has none). */
    private void deviceId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @Test
    public void aNewTokenRegistersTheAppAndReachesTheServer() {
        StubServer server = app.server();
        deviceId();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        Robolectric.setupService(AppFirebaseMessagingService.class).onNewToken("token-1");

        assertEquals("token-1", prefs.getDeviceGcmId());
        // The app id is known only after the registration reply, and the stub server's reply
        // yields 1.
        Wait.until(() -> server.requests.contains("POST /bba/ver/updateGCM") && prefs.getAppId() > 0);
        assertEquals(1, prefs.getAppId());
        assertTrue(server.bodies.get("POST /bba/ver/updateGCM").contains("token-1"));
        // A UTM update request follows the registration.
        Wait.until(() -> server.requests.contains("POST /bba/ver/updateUtm"));
    }

    @Test
    public void tokenIntentsStoreAndSyncTheToken() {
        StubServer server = app.server();
        deviceId();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        Intent received = new Intent(context, AppNotificationIntentService.class).putExtra("on_token_received", true);
        Robolectric.buildIntentService(AppNotificationIntentService.class, received).handleIntent();
        // on_token_received stores whatever token FirebaseInstanceId reports.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getDeviceGcmId());
        Wait.until(() -> prefs.getAppId() > 0 && server.requests.contains("POST /bba/ver/updateGCM"));

        // on_token_update stores the token given in FcmID and sends it in a new updateGCM body.
        Intent update = new Intent(context, AppNotificationIntentService.class)
                .putExtra("on_token_update", true).putExtra("FcmID", "token-2");
        Robolectric.buildIntentService(AppNotificationIntentService.class, update).handleIntent();
        assertEquals("token-2", prefs.getDeviceGcmId());
        Wait.until(() -> server.bodies.get("POST /bba/ver/updateGCM").contains("token-2"));
    }

    private static JobParameters job(String tag, Bundle extras) {
        // This job carries only a tag and extras, and the tests reach the dispatcher only through
        // onStartJob.
        return new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
    }

    @Test
    public void jobsAcknowledgeAPushAndDeleteTheInstanceId() {
        StubServer server = app.server();
        PreferenceStore.getInstance(context).setDeviceGcmId("token-1");
        // One job service is set up and handles both jobs in turn.
        AppFirebaseJobDispatcher jobs = Robolectric.setupService(AppFirebaseJobDispatcher.class);
        Bundle extras = new Bundle();
        extras.putInt("Push_ID", 5);
        // A Push_ID of 5 goes out as the body pushId=5.
        jobs.onStartJob(job("token_received_acknowledge", extras));
        Wait.until(() -> "pushId=5".equals(server.bodies.get("POST /bba/noti/pushReceivedNew")));

        jobs.onStartJob(job("delete_instance_id", new Bundle()));
        // The stored token is emptied at once, so no wait is needed here.
        assertEquals("", PreferenceStore.getInstance(context).getDeviceGcmId());
    }
}

/*
 * Turns incoming push data messages into stored notification records, shows them when
 * notifications are enabled, and reacts to new registration tokens. onMessageReceived holds a
 * partial wake lock and reads the payload fields. It drops the push when title and description are
 * both empty, when neither of two settings flags is set, when the sp flag is true, when duplicate
 * checking finds a recent stored push with the same id, or when the send time fails to parse or is
 * too old. A surviving push is acknowledged or delivery-reported, inserted through
 * NotificationController, then handed to NotificationHelper with an Intent for
 * BrowserMainActivity. onNewToken stores the token and syncs it before and after app validation.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;


import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import messaging.FcmManager;
import push.PushReportSender;
import app.browser.utils.DateUtils;
import app.stats.AppValidator;
import app.browser.data.NotificationController;
import app.cache.PreferenceStore;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * settings and pushStore are fetched from their singletons on every message before first use;
     * notificationHelper is made anew for each shown notification.
     */
    private PreferenceStore settings;
    private NotificationController pushStore;
    private NotificationHelper notificationHelper;
    /**
     * Epoch milliseconds parsed from the "sft" field. A failed parse drops the push, so the
     * previous message's value is never used.
     */
    long sentTime = 0;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        // Only data messages with at least one field are handled; anything else returns without
        // taking the wake lock.
        if (remoteMessage.getData() != null) {
            if (!remoteMessage.getData().isEmpty()) {
                remoteMessage.getData().toString();
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = null;
                if (powerManager != null) {
                    // The partial wake lock keeps the CPU running while the push is handled and is
                    // released after the try block.
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myworld:NotificationWakeLock");
                }
                if (wakeLock != null) {
                    wakeLock.acquire();
                }
                // Every break handleMessage leaves the try block and lands on the wake lock
                // release below, so no drop path returns while still holding the lock.
                handleMessage:
                try {
                    String title = remoteMessage.getData().get("title");
                    // A missing title or description becomes an empty string, so the emptiness
                    // check and NotificationBean never see null.
                    if (title == null) {
                        title = "";
                    }
                    String message = remoteMessage.getData().get("description");
                    if (message == null) {
                        message = "";
                    }
                    pushStore = NotificationController.getInstance(getApplicationContext());
                    settings = PreferenceStore.getInstance(getApplicationContext());
                    if (message.isEmpty() && title.isEmpty()) {
                        break handleMessage;
                    }
                    // Handling goes on when either setting is true, but the display step below
                    // checks only isNotificationEnabled. With just the validate status set, the
                    // push is stored and reported but not shown.
                    if (settings.getValidateAppNotiStatus() || settings.isNotificationEnabled()) {
                        // An sp value of true, in any case, drops the push before the other fields
                        // are read.
                        if ("true".equalsIgnoreCase(remoteMessage.getData().get("sp"))) {
                            break handleMessage;
                        }
                        String big_image = remoteMessage.getData().get("big_image");
                        String small_image = remoteMessage.getData().get("small_image");
                        String launchURL = remoteMessage.getData().get("launch_url");
                        String clickToAction = remoteMessage.getData().get("click_to_action");
                        String notificationType = remoteMessage.getData().get("layout_type");
                        // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                        // pushId; the outer catch swallows it and the push is dropped.
                        Integer pushId = Integer.valueOf(remoteMessage.getData().get("pushId"));
                        String headsup = remoteMessage.getData().get("headsup");
                        String delivery_report = remoteMessage.getData().get("dr");
                        String open_report = remoteMessage.getData().get("or");
                        String ba = remoteMessage.getData().get("ba");
                        String sentTime1 = remoteMessage.getData().get("sft");
                        String show_interstitial_ad_close = remoteMessage.getData().get("ia");
                        String show_interstitial_ad_start = remoteMessage.getData().get("ias");
                        String webStatus = remoteMessage.getData().get("wv");
                        // Boolean.valueOf yields true only for the text true in any case; null or
                        // anything else gives false.
                        boolean webStatus1 = Boolean.valueOf(webStatus);
                        String deviceIDStatus = remoteMessage.getData().get("di");
                        String small_as_big_icon_status = remoteMessage.getData().get("sab");
                        // With di set to true, the device's ANDROID_ID is appended as is to the
                        // launch URL.
                        if ("true".equalsIgnoreCase(deviceIDStatus)) {
                            launchURL += Settings.Secure.getString(getContentResolver(), "android_id");
                        }
                        if (settings.isDuplicateNotificationFlag()) {
                            List<NotificationBean> notificationBeansList = pushStore.loadSorted();
                            if (notificationBeansList != null && !notificationBeansList.isEmpty()) {
                                int counter = 0;
                                // only the four most recent notifications are checked for a duplicate push id
                                for (int i = notificationBeansList.size() - 1; i >= 0; i--) {
                                    // A match ends handling, so the repeated push is neither
                                    // stored, reported nor shown.
                                    if (pushId.equals(notificationBeansList.get(i).getPushId())) {
                                        break handleMessage;
                                    }
                                    counter++;
                                    // counter reaches 4 after the fourth comparison, so with ten
                                    // stored items only indexes 9 down to 6 are checked.
                                    if (counter == 4) {
                                        break;
                                    }
                                }
                            }
                        }
                        // No time zone is set on the formatter, so sft is read in the device's
                        // default zone; Locale.US keeps parsing independent of the device locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                        try {
                            Date date = simpleDateFormat.parse(sentTime1);
                            sentTime = date.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            break handleMessage;
                        }
                        // Pushes sent more than two whole days ago are dropped.
                        if (DateUtils.daysSince(sentTime) > 2) {
                            break handleMessage;
                        }
                        NotificationBean notificationBean = new NotificationBean(title, message, big_image, small_image, clickToAction, launchURL, pushId, false, delivery_report, open_report, notificationType, headsup, ba, webStatus1, small_as_big_icon_status);
                        // timeDiff is the push's age in milliseconds; minutes stays 0 up to one
                        // minute and is floored above that, e.g. 125000 ms gives 2.
                        long timeDiff = System.currentTimeMillis() - sentTime;
                        int minutes = 0;
                        if (timeDiff > 60000) {
                            minutes = (int) (timeDiff / 60000);
                        }
                        // When dr is true, a push more than 30 minutes old is acknowledged through
                        // NotificationController, while a fresher one gets a delivery report from
                        // PushReportSender. At 31 minutes the first branch runs; at exactly 30,
                        // the second.
                        if ("true".equalsIgnoreCase(notificationBean.getDelivery_report())) {
                            if (minutes > 30)
                                pushStore.acknowledgeNotification(notificationBean.getPushId());
                            else
                                new PushReportSender(getApplicationContext()).sendDeliveryReport(notificationBean.getPushId());
                        }
                        // The record is stored and the receive time saved whether or not the
                        // notification is then displayed.
                        pushStore.insertNotification(notificationBean);
                        settings.setNotificationReceivedTime(System.currentTimeMillis());
                        if (settings.isNotificationEnabled()) {
                            // The push fields and the ia and ias values travel as extras to
                            // BrowserMainActivity, which is launched when the notification is
                            // tapped.
                            Intent intent = new Intent(getApplicationContext(), BrowserMainActivity.class);
                            intent.putExtra("push_Id", notificationBean.getPushId());
                            intent.putExtra("click_to_action", notificationBean.getClickToAction());
                            intent.putExtra("launchURL", notificationBean.getLaunchURL());
                            intent.putExtra("openReport", notificationBean.getOpen_report());
                            intent.putExtra("show_interstitial_ad_start", show_interstitial_ad_start);
                            intent.putExtra("show_interstitial_ad_close", show_interstitial_ad_close);
                            intent.putExtra("title", notificationBean.getTitle());
                            intent.putExtra("webStatus", notificationBean.getWeb_status());
                            Context context = getApplicationContext();
                            String notificationTitle = notificationBean.getTitle();
                            String notificationMessage = notificationBean.getMessage();
                            String notificationSmaillImageURL = notificationBean.getSmallImageURL();
                            String notificationBigImageURL = notificationBean.getBigImageURL();
                            String notificationType1 = notificationBean.getNotificationType();
                            String headsup1 = notificationBean.getHeadsup();
                            String small_as_big_icon_status1 = notificationBean.getSmall_as_big_icon_status();
                            notificationHelper = new NotificationHelper(context);
                            // showNotification calls setFlags again, which replaces these, so the
                            // activity is launched with CLEAR_TOP and SINGLE_TOP instead.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Image downloads inside this call block this service's thread while
                            // the wake lock is held.
                            notificationHelper.showNotification(notificationTitle, notificationMessage, intent, notificationSmaillImageURL, notificationBigImageURL, notificationType1, headsup1, small_as_big_icon_status1);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, from field parsing to notification building, ends handling
                    // without logging.
                    e.getMessage();
                }
                wakeLock.release();
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        FcmManager fcmManager = FcmManager.getInstance(getApplicationContext());
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        preferenceStore.setDeviceGcmId(token);
        fcmManager.syncToken();
        // With app id 0, validate runs here and then again right after.
        if (preferenceStore.getAppId() == 0) {
            AppValidator.getInstance(getApplicationContext()).validate();
        }
        AppValidator.getInstance(getApplicationContext()).validate();
        // The token is synced once before validation and once after it.
        fcmManager.syncToken();
    }
}

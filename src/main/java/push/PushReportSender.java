package push;

import android.content.Context;

import app.browser.data.NotificationController;
import messaging.FcmManager;

/**
 * Push reports to the server: the delivery report of one push (bba/noti/pushReceivedNew), and
 * after the app is registered, its push token.
 */
public final class PushReportSender {
    private final Context context;

    public PushReportSender(Context context) {
        this.context = context;
    }

    public void sendDeliveryReport(Integer pushId) {
        NotificationController.getInstance(context);
        NotificationController.acknowledgeNotification(pushId);
    }

    public void send() {
        FcmManager.getInstance(context).syncToken();
    }
}

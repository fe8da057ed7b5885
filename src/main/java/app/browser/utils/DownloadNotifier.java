/*
 * Posts and updates download notifications. showDownloadNotification builds a fresh notification
 * per task, keyed by taskId. Its buttons broadcast resume, pause, delete or open requests carrying
 * DownloadTaskID to DownloadProNotificationReceiver, and tapping it opens BBDownloadActivity.
 * updateProgressNotification drives one notification with id 0 through start, update and complete
 * modes, with Pause and Cancel buttons aimed at DownloadConnector2.DownloadCancelReceiver. Both
 * methods share the static manager and builder, so update and complete edit whatever builder the
 * last start or showDownloadNotification left behind.
 */
package app.browser.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import com.lorbevel.browser.activity.Download.DownloadProNotificationReceiver;
import com.lorbevel.browser.downloader.DownloadConnector2;

import fastweb.browser.mini.R;

public final class DownloadNotifier {

    /**
     * Every method reassigns this from its context on entry, except the update and complete modes,
     * which reuse the existing value.
     */
    private static NotificationManagerCompat notificationManager;
    /**
     * Replaced by showDownloadNotification and by start mode. Update and complete change this same
     * instance, so they throw NullPointerException if neither has run yet.
     */
    private static NotificationCompat.Builder builder;

    /**
     * Set only in start mode. Both use request code 12345 and differ only by action.
     */
    private static PendingIntent pauseIntent;
    private static PendingIntent cancelIntent;

    /**
     * status picks the layout. Exactly "DownloadComplete" gives the finished form with an Open
     * button. Any other value gives the in-progress form with Delete, plus Pause for
     * "DownloadPause" or Resume for "DownloadResume". The notification id is taskId, so repeated
     * calls for one task replace a single notification.
     */
    public static void showDownloadNotification(
            final Context context,
            final String fileName,
            final double progress,
            String status,
            long taskId
    ) {
        notificationManager = NotificationManagerCompat.from(context);

        String channelId = "Download Progress";

        // This channel test is a case-insensitive substring match, but the layout below needs the
        // exact string. So "complete" uses the complete channel with the in-progress layout.
        if (status.toLowerCase().contains("complete"))
            channelId = "Download Complete";

        // The builder gets the id that AppUtils.createNotificationChannel returns, not the name
        // chosen above.
        channelId = AppUtils.createNotificationChannel(
                context,
                notificationManager,
                channelId
        );

        builder = new NotificationCompat.Builder(context, channelId);

        builder.setLargeIcon(
                BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.super_icon
                )
        );

        builder.setContentTitle(fileName);

        Intent intent = new Intent(
                context,
                BBDownloadActivity.class
        );

        if (!status.equals("DownloadComplete")) {

            // Resume, pause and delete share request code taskId. They still get separate
            // PendingIntents because their actions differ, and FLAG_UPDATE_CURRENT refreshes the
            // DownloadTaskID extra.
            Intent resumeIntent = new Intent(
                    context,
                    DownloadProNotificationReceiver.class
            );

            resumeIntent.setAction(
                    "com.lorbevel.browser.downloader.ACTION_RESUME_NOTIFICATION"
            );

            resumeIntent.putExtra(
                    "DownloadTaskID",
                    taskId
            );

            PendingIntent pendingResumeIntent;

            // FLAG_IMMUTABLE exists from API 23, so older releases use the flags without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingResumeIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        resumeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingResumeIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        resumeIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            // This local Intent hides the static pauseIntent field, which this method never
            // touches.
            Intent pauseIntent = new Intent(
                    context,
                    DownloadProNotificationReceiver.class
            );

            pauseIntent.setAction(
                    "com.lorbevel.browser.downloader.ACTION_PAUSE_NOTIFICATION"
            );

            pauseIntent.putExtra(
                    "DownloadTaskID",
                    taskId
            );

            PendingIntent pendingPauseIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingPauseIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        pauseIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingPauseIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        pauseIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            Intent deleteIntent = new Intent(
                    context,
                    DownloadProNotificationReceiver.class
            );

            deleteIntent.setAction(
                    "com.lorbevel.browser.downloader.ACTION_DELETE_NOTIFICATION"
            );

            deleteIntent.putExtra(
                    "DownloadTaskID",
                    taskId
            );

            PendingIntent pendingDeleteIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingDeleteIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingDeleteIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            if (status.equals("DownloadPause")) {

                builder.addAction(
                        R.drawable.ic_icons_pause,
                        "Pause",
                        pendingPauseIntent
                );

            } else if (status.equals("DownloadResume")) {

                builder.addAction(
                        R.drawable.ic_icons_play_2,
                        context.getResources().getString(R.string.resume),
                        pendingResumeIntent
                );
            }

            builder.addAction(
                    R.drawable.ic_icons_stop,
                    "Delete",
                    pendingDeleteIntent
            );

            // Progress is a percentage: 42.37 shows "42.4%" (with the default locale's decimal
            // mark) and fills 42 of 100. Values below 0 or at 100 and above set neither the text
            // nor the bar.
            if (progress >= 0 && progress < 100) {

                builder.setContentText(
                        String.format("%.1f", progress) + "%"
                );

                builder.setProgress(100, (int) progress, false);
            }

            // Ongoing stops the in-progress notification from being swiped away. The finished form
            // below turns this off again.
            builder.setOngoing(true);

            builder.setSmallIcon(R.drawable.downloadgif);

            builder.setPriority(0);

            intent.putExtra("open_downloading", true);

        } else {

            // Open reuses request code taskId like the other buttons, kept apart by its
            // ACTION_OPEN_NOTIFICATION action.
            Intent openIntent = new Intent(
                    context,
                    DownloadProNotificationReceiver.class
            );

            openIntent.setAction(
                    "com.lorbevel.browser.downloader.ACTION_OPEN_NOTIFICATION"
            );

            openIntent.putExtra(
                    "DownloadTaskID",
                    taskId
            );

            PendingIntent pendingOpenIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingOpenIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingOpenIntent = PendingIntent.getBroadcast(
                        context,
                        (int) taskId,
                        openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }

            builder.addAction(
                    R.drawable.ic_icons_play_2,
                    "Open",
                    pendingOpenIntent
            );

            builder.setOngoing(false);

            builder.setContentText("Download complete");

            builder.setSmallIcon(R.drawable.ic_downloads_complete);

            builder.setPriority(0);

            // A maximum of 0 removes the progress bar left by earlier in-progress posts.
            builder.setProgress(0, 0, false);

            intent.putExtra("open_downloading", false);
        }

        intent.putExtra("Notification", true);
        intent.putExtra("TaskId", (int) taskId);
        intent.putExtra("FileName", fileName);

        PendingIntent pendingIntent;

        // Request code taskId gives each task its own PendingIntent. FLAG_UPDATE_CURRENT
        // overwrites its TaskId, FileName and open_downloading extras with this call's values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            pendingIntent = PendingIntent.getActivity(
                    context,
                    (int) taskId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

        } else {

            pendingIntent = PendingIntent.getActivity(
                    context,
                    (int) taskId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        builder.setContentIntent(pendingIntent);

        // The string round trip equals (int) taskId for values in int range. A taskId beyond that
        // makes Integer.valueOf throw NumberFormatException, while the (int) request codes above
        // truncate instead.
        notificationManager.notify(
                Integer.valueOf(String.valueOf(taskId)),
                builder.build()
        );
    }

    public static void cancelAllNotifications(Context context) {

        // cancelAll removes every notification this app has posted, from both methods above.
        notificationManager = NotificationManagerCompat.from(context);

        notificationManager.cancelAll();
    }

    public static void cancelNotification(Context context, long id) {

        notificationManager = NotificationManagerCompat.from(context);

        // id is cast to int to match the ids used when posting. Pass 0 to remove the notification
        // from updateProgressNotification.
        notificationManager.cancel((int) id);
    }

    /**
     * mode must be exactly "start", "update" or "complete"; other values do nothing and null
     * throws. Start has to come first, because the other two reuse the shared builder. progress is
     * a 0–100 percentage, and downloaded and total only feed the update text.
     */
    public static void updateProgressNotification(
            final Context context,
            String title,
            long downloaded,
            long total,
            long progress,
            String mode
    ) {

        /* ===================== START ===================== */

        if (mode.equals("start")) {

            notificationManager = NotificationManagerCompat.from(context);

            String channelId = "Download Progress";

            if (mode.toLowerCase().contains("complete"))
                channelId = "Download Complete";

            channelId = AppUtils.createNotificationChannel(
                    context,
                    notificationManager,
                    channelId
            );

            builder = new NotificationCompat.Builder(context, channelId);

            builder.setContentTitle(title);
            builder.setContentText("0%");

            builder.setSmallIcon(R.drawable.downloadgif);

            builder.setPriority(0);

            builder.setProgress(100, 0, false);

            // With FLAG_UPDATE_CURRENT, each later start reuses the same two PendingIntents, keyed
            // by code 12345 and the action.
            Intent pauseIntent1 = new Intent(context, DownloadConnector2.DownloadCancelReceiver.class);

            pauseIntent1.setAction("Download_Button_Pause");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pauseIntent =
                        PendingIntent.getBroadcast(
                                context,
                                12345,
                                pauseIntent1,
                                PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE
                        );
            } else {
                pauseIntent =
                        PendingIntent.getBroadcast(
                                context,
                                12345,
                                pauseIntent1,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }

            NotificationCompat.Action action1 =
                    new NotificationCompat.Action.Builder(
                            R.drawable.ic_icons_pause,
                            "Pause",
                            pauseIntent
                    ).build();

            builder.addAction(action1);

            Intent cancelIntent1 = new Intent(context, DownloadConnector2.DownloadCancelReceiver.class);

            cancelIntent1.setAction("Download_Button_Cancel");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cancelIntent =
                        PendingIntent.getBroadcast(
                                context,
                                12345,
                                cancelIntent1,
                                PendingIntent.FLAG_UPDATE_CURRENT |
                                        PendingIntent.FLAG_IMMUTABLE
                        );
            } else {
                cancelIntent =
                        PendingIntent.getBroadcast(
                                context,
                                12345,
                                cancelIntent1,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }

            NotificationCompat.Action action2 =
                    new NotificationCompat.Action.Builder(
                            R.drawable.ic_icons_stop,
                            "Cancel",
                            cancelIntent
                    ).build();

            builder.addAction(action2);

            // Unlike the per-task form, this one is not ongoing, so the user can dismiss it during
            // the download.
            builder.setOngoing(false);

            // All three modes post with id 0, so only one such notification exists and each call
            // replaces it.
            notificationManager.notify(
                    Integer.valueOf("0"),
                    builder.build()
            );

        }

        /* ===================== COMPLETE ===================== */

        else if (mode.equals("complete")) {

            builder.setContentTitle(title);

            builder.setContentText("Download complete");

            builder.setSmallIcon(R.drawable.ic_download7);

            // The finished notification reuses the start builder, so the Pause and Cancel buttons
            // have to be removed here.
            builder.clearActions();

            builder.setProgress(0, 0, false);

            builder.setOngoing(false);

            notificationManager.notify(
                    Integer.valueOf("0"),
                    builder.build()
            );

        }

        /* ===================== UPDATE ===================== */

        else if (mode.equals("update")) {

            builder.setContentTitle(title);

            // Shows both sizes from AppUtils.formatFileSize joined by a slash, while the bar
            // follows progress instead.
            builder.setContentText(
                    AppUtils.formatFileSize(downloaded)
                            + "/"
                            + AppUtils.formatFileSize(total)
            );

            // progress is cast to int and passed as is, so values outside 0–100 are not clamped
            // here.
            builder.setProgress(100, (int) progress, false);

            notificationManager.notify(
                    Integer.valueOf("0"),
                    builder.build()
            );
        }
    }
}

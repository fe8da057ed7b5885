/*
 * Builds and posts one system notification for a push. showNotification first fetches the small
 * and big images through Glide, or, when small_as_big_icon_status is true, fetches only the small
 * one and reuses it as the big one. It then picks one of four builds: for the custom type,
 * RemoteViews layouts with or without a big image; for any other type, a big-picture or big-text
 * style with a large icon. Each build makes sure the high-importance channel exists on Android O
 * and later, then posts with an id taken from the current second.
 */
package com.lorbevel.browser.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import fastweb.browser.mini.R;

import app.browser.utils.AppUtils;

import java.util.Date;
import java.util.Objects;
import java.util.Random;

public final class NotificationHelper {
    private String channelId;
    private String channelName;
    private Context context;

    NotificationHelper(Context context) {
        this.context = context;
        // The id is the package name plus a fixed suffix, so every notification from this app goes
        // into one channel.
        channelId = context.getPackageName() + "Notification.CHANNEL";
        channelName = "Bharat Browser";
    }

    /**
     * Blocks the calling thread while Glide fetches images, so it must not run on the main thread.
     * small_as_big_icon_status is dereferenced and must be non-null, and title must be non-null on
     * the custom path.
     */
    final void showNotification(String title, String message, Intent intent, String small_image_url, String big_image, String notificationType, String headsup, String small_as_big_icon_status) {
        Bitmap smallImageBitmap = null, bigImageBitmap = null;
        NotificationManager notificationManager;
        Uri notificationSound;
        // This replaces the flags the caller set, so only CLEAR_TOP and SINGLE_TOP apply when the
        // activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // nextInt(50000) gives 0 to 49999, so request codes run from 1 to 50000. Distinct codes
        // keep each notification's PendingIntent, and its extras, separate from earlier ones.
        int requestCode = new Random().nextInt(50000) + 1;
        // FLAG_IMMUTABLE stops the holder of the PendingIntent from changing the intent, and it is
        // required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        // When true, only small_image_url is fetched and the same bitmap serves as the big image;
        // big_image is ignored.
        if (small_as_big_icon_status.equalsIgnoreCase("true")) {
            // The URL must be non-empty, longer than four characters and match Patterns.WEB_URL;
            // otherwise no download is tried and the bitmap stays null.
            if (!TextUtils.isEmpty(small_image_url) && small_image_url.length() > 4 && Patterns.WEB_URL.matcher(small_image_url).matches()) {
                try {
                    smallImageBitmap = Glide.with(context).asBitmap().load(small_image_url).submit().get();
                    bigImageBitmap = smallImageBitmap;
                } catch (Exception e) {
                    // Any load failure here leaves both bitmaps null, so a text-only layout is
                    // chosen below.
                    e.printStackTrace();
                }
            }
        } else
            {
                if (!TextUtils.isEmpty(small_image_url) && small_image_url.length() > 4 && Patterns.WEB_URL.matcher(small_image_url).matches()) {
                    try {
                        smallImageBitmap = Glide.with(context).asBitmap().load(small_image_url).submit().get();
                    } catch (Exception e) {
                        // A failed small download leaves the left image or large icon to fall back
                        // to a bundled image below.
                        e.printStackTrace();
                    }
                }
                // The two downloads are independent: either can fail while the other succeeds.
                if (!TextUtils.isEmpty(big_image) && big_image.length() > 4 && Patterns.WEB_URL.matcher(big_image).matches()) {
                    try {
                        bigImageBitmap = Glide.with(context).asBitmap().load(big_image).submit().get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        Objects.toString(smallImageBitmap);
        Objects.toString(bigImageBitmap);
        // A layout type of custom, in any case, uses RemoteViews; any other value, null included,
        // uses the standard styles.
        if ("custom".equalsIgnoreCase(notificationType)) {
            // The custom big-image path ignores headsup and always uses priority 0.
            if (bigImageBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigImageBitmap);
                notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Drawable drawableBitmap = ContextCompat.getDrawable(context, R.mipmap.bharat_small_dp);
                Drawable drawableBitmapbig = ContextCompat.getDrawable(context, R.mipmap.bharat_notification_image);
                Bitmap smallLogo = null;
                if (drawableBitmap != null) {
                    smallLogo = ((BitmapDrawable) drawableBitmap).getBitmap();
                }
                // bigLogo starts as the bundled notification image and fills logo_only when a
                // small image exists.
                Bitmap bigLogo = ((BitmapDrawable) drawableBitmapbig).getBitmap();
                RemoteViews custom__small_view, custom_big_view;
                // Without a small image, the one-text layouts are used and logo_only is cleared;
                // with one, the image layouts put the bundled image in logo_only.
                if (smallImageBitmap == null) {
                    custom__small_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                    custom__small_view.setImageViewBitmap(R.id.logo_only, null);
                    custom_big_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textbigview);
                    custom_big_view.setImageViewBitmap(R.id.logo_only, null);
                }
                else
                {
                    custom__small_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_imageview);
                    custom__small_view.setImageViewBitmap(R.id.logo_only, bigLogo);
                    custom_big_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_bigimageview);
                    custom_big_view.setImageViewBitmap(R.id.logo_only, bigLogo);
                    // the left image shows the small image when there is one, else the app logo
                    bigLogo = smallImageBitmap;
                }
                // An empty title is replaced by the message so the title view isn't blank.
                if (title.isEmpty())
                {
                    title = message;
                }
                // Both views get the same left image, big image and title; only their layouts
                // differ.
                custom__small_view.setImageViewBitmap(R.id.imagenotileft, bigLogo);
                custom__small_view.setImageViewBitmap(R.id.bigImage, bigImageBitmap);
                custom__small_view.setTextViewText(butterknife.R.id.title, title);
                custom_big_view.setImageViewBitmap(R.id.imagenotileft, bigLogo);
                custom_big_view.setImageViewBitmap(R.id.bigImage, bigImageBitmap);
                custom_big_view.setTextViewText(butterknife.R.id.title, title);
                bigPictureStyle.setBigContentTitle(title);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setStyle(bigPictureStyle);
                builder.setSmallIcon(R.mipmap.bharat_small);
                builder.setContentIntent(pendingIntent);
                builder.setSound(notificationSound);
                builder.setAutoCancel(true);
                // Priority 0 is PRIORITY_DEFAULT; on Android O and later the channel's high
                // importance governs instead.
                builder.setPriority(0);
                builder.setColor(Color.WHITE);
                builder.setChannelId(channelId);
                builder.setCustomContentView(custom__small_view);
                builder.setCustomHeadsUpContentView(custom__small_view);
                builder.setCustomBigContentView(custom_big_view);
                // Seconds since the epoch, reduced modulo Integer.MAX_VALUE to fit an int: a time
                // of 3,000,000,123 ms gives id 3,000,000. Two posts in the same second share an
                // id, and the later replaces the earlier.
                int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from Android O; creating one with an id already registered
                // does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                // getSystemService can return null, in which case nothing is posted.
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, builder.build());
                }
            } else {
                notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Drawable drawableBitmap = ContextCompat.getDrawable(context, R.mipmap.bharat_small_dp);
                Drawable drawableBitmapbig = ContextCompat.getDrawable(context, R.mipmap.bharat_notification_image);
                Bitmap smallLogo = null;
                if (drawableBitmap != null) {
                    smallLogo = ((BitmapDrawable) drawableBitmap).getBitmap();
                }
                Bitmap bigLogo = ((BitmapDrawable) drawableBitmapbig).getBitmap();
                RemoteViews custom__small_view;
                // Same layout choice as the big-image branch, without the big views.
                if (smallImageBitmap == null) {
                    custom__small_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_1textview);
                    custom__small_view.setImageViewBitmap(R.id.logo_only, null);
                }
                else {
                    custom__small_view = new RemoteViews(context.getPackageName(), R.layout.custom_notification_imageview);
                    custom__small_view.setImageViewBitmap(R.id.logo_only, bigLogo);
                    bigLogo = smallImageBitmap;
                }
                if (title.isEmpty()) {
                    title = message;
                }
                custom__small_view.setImageViewBitmap(R.id.imagenotileft, bigLogo);
                custom__small_view.setTextViewText(butterknife.R.id.title, title);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(R.mipmap.bharat_small);
                builder.setContentIntent(pendingIntent);
                builder.setSound(notificationSound);
                builder.setPriority(0);
                builder.setColor(Color.WHITE);
                builder.setAutoCancel(true);
                builder.setChannelId(channelId);
                builder.setCustomContentView(custom__small_view);
                builder.setCustomHeadsUpContentView(custom__small_view);
                // With no big image, the same small view is the content, heads-up and big view. The
                // big-image path passes custom_big_view as the big view instead.
                builder.setCustomBigContentView(custom__small_view);

                int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, builder.build());
                }
            }
        } else {
            // Standard layouts: a big-picture style when a big image exists, else a big-text
            // style.
            if (bigImageBitmap != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                // Html.fromHtml strips markup for the expanded summary, while setContentText below
                // receives the raw message.
                bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
                bigPictureStyle.bigPicture(bigImageBitmap);
                notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                int defaultModel = AppUtils.DEFAULT_MODE;
                Drawable drawableBitmap = ContextCompat.getDrawable(context, R.mipmap.super_icon);
                Bitmap smallLogo = null;
                if (drawableBitmap != null) {
                    smallLogo = ((BitmapDrawable) drawableBitmap).getBitmap();
                }
                // Falls back to the super_icon bitmap as the large icon; if that drawable is
                // missing, the large icon stays null.
                if (smallImageBitmap == null) {
                    smallImageBitmap = smallLogo;
                }

                // No priority is set on this path, so headsup only matters in the text-only
                // branch.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setStyle(bigPictureStyle);
                builder.setSmallIcon(R.mipmap.bharat_small);
                builder.setLargeIcon(smallImageBitmap);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setContentIntent(pendingIntent);
                builder.setSound(notificationSound);
                builder.setAutoCancel(true);
                builder.setChannelId(channelId);

                Notification n = builder.build();
                int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, n);
                }
            }
            else {
                // BigTextStyle shows the full message when the notification is expanded, while the
                // collapsed line may be cut short.
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                bigTextStyle.setBigContentTitle(title);
                int defaultModel = AppUtils.DEFAULT_MODE;
                notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Drawable drawableBitmap = ContextCompat.getDrawable(context, R.mipmap.super_icon);
                Bitmap smallLogo = null;
                if (drawableBitmap != null) {
                    smallLogo = ((BitmapDrawable) drawableBitmap).getBitmap();
                }
                if (smallImageBitmap == null) {
                    smallImageBitmap = smallLogo;
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setStyle(bigTextStyle);
                builder.setSmallIcon(R.mipmap.bharat_small);
                builder.setLargeIcon(smallImageBitmap);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setContentIntent(pendingIntent);
                builder.setSound(notificationSound);
                // A headsup of true gives priority 1 (PRIORITY_HIGH), anything else 0
                // (PRIORITY_DEFAULT); devices on Android O and later use the channel importance
                // instead.
                builder.setPriority("true".equalsIgnoreCase(headsup) ? 1 : 0);
                builder.setAutoCancel(true);
                builder.setChannelId(channelId);
                Notification notification = builder.build();
                int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                if (notificationManager != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
    }
}

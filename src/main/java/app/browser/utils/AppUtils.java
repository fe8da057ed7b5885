/*
 * Static helpers for a browser's activities. They prompt the user to make the app the default
 * browser, show the ad-block dialog and toggle ad blocking, build custom download snackbars, share
 * files through a FileProvider, query network and memory state, format sizes and durations, parse
 * hosts and extensions from URLs, and clear cached and browsing data. State is shared through
 * static fields. showAdBlockDialog loads the stored ad-block flag before toggleAdBlock flips it,
 * setHostActivity must run before clearAllData or refreshHost, and dimenToPixels caches the screen
 * width on its first call.
 */
package app.browser.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;
import app.browser.WebViewCallbacks;
import app.browser.data.AdblockWhitelistManager;
import app.browser.data.ComponentProvider;
import app.browser.data.HistoryManager;
import app.cache.PreferenceStore;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;

import fastweb.browser.mini.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class AppUtils {

    /**
     * Asks for the browser role through RoleManager on Android 10 and later when that role exists
     * and is not held, and otherwise opens a settings screen. Every path uses request code 29999,
     * so the caller's onActivityResult needs to check only one code.
     */
    public static void requestDefaultBrowser(final Activity context) {
        boolean dialogShown = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            if (roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER) && !roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)) {
                Intent roleRequestIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER);
                context.startActivityForResult(roleRequestIntent, 29999);
                dialogShown = true;
            }
        }
        // Reached below Android 10, when the browser role is unavailable, or when the app already
        // holds it. In that last case the settings screen still opens.
        if (!dialogShown) {
            // show the user how to set the default browser
            Intent settingsIntent = new Intent();
            // Android 7 and later can open the default-apps settings page directly. Older versions
            // get the general application settings page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                settingsIntent.setAction(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                context.startActivityForResult(settingsIntent, 29999);
            } else {
                settingsIntent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                context.startActivityForResult(settingsIntent, 29999);
            }
        }
    }

    /**
     * Shows a full-width, bottom-anchored dialog with a transparent window background. Its toggle
     * icon reflects the stored ad-block state, and tapping the toggle flips that state through
     * toggleAdBlock.
     */
    public static void showAdBlockDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        // Feature id 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.custom_ad_block_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Button done = dialog.findViewById(R.id.enter_mi);
        ImageView toggle = dialog.findViewById(R.id.ad_block_toggle);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        // Reloads the static flag from preferences so that toggleAdBlock flips the stored value
        // rather than a value left over from an earlier dialog.
        adBlockEnabled = preferenceStore.isAdBlockActive();

        if (AppUtils.adBlockEnabled) {
            toggle.setImageResource(R.drawable.icons_toggle_on);
        } else {
            toggle.setImageResource(R.drawable.icons_toggle_off);
        }

        toggle.setOnClickListener((it) -> {
            AppUtils.toggleAdBlock(toggle, preferenceStore, context);
        });

        done.setOnClickListener((it) -> dialog.dismiss());
        dialog.show();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and is
        // as tall as its content.
        dialog.getWindow().setLayout(-1, -2);
    }

    /**
     * Hides the Snackbar's own text view and inserts an inflated custom layout instead, shown for
     * 6000 ms. The parent only supplies the inflation context and layout params, because the view
     * is inflated with attachToRoot false and then added to the snackbar layout.
     */
    public static void showDownloadCompleteSnackbar(ViewGroup parent, final Activity activity, String progressString, final String filename, final String path, final String url) {
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", 6000);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View snack_bar = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_download_complete_snackbar, parent, false);
        snack_bar.setBackgroundResource(R.drawable.snack_bar_bg);
        ImageView downloadFileImage = snack_bar.findViewById(R.id.download_file_image);
        ImageView downloadFile = snack_bar.findViewById(R.id.download_file);
        TextView downloadFileName = snack_bar.findViewById(R.id.download_file_name);
        TextView downloadStatus = snack_bar.findViewById(R.id.download_status);
        TextView playFile = snack_bar.findViewById(R.id.play_file);
        TextView shareFile = snack_bar.findViewById(R.id.share_file);

        // Matching is case-sensitive and includes the dot. Media files get the "view finished"
        // label and everything else gets "open".
        if (filename.endsWith(".mp4") || filename.endsWith(".mp3") || filename.endsWith(".m3u8")) {
            playFile.setText(activity.getResources().getString(R.string.view_finished));
        } else {
            playFile.setText(activity.getResources().getString(R.string.action_open));
        }

        // Image suffixes are matched without a leading dot. For images the generic file icon is
        // hidden and a thumbnail is loaded from the download URL, center-cropped with 16 px
        // rounded corners. A failure while starting the load is only printed, and the generic icon
        // stays hidden.
        if (filename.endsWith("jpg") || filename.endsWith("jpeg") || filename.endsWith("png") || filename.endsWith("webp")) {
            downloadFile.setVisibility(View.GONE);
            try {
                ((RequestBuilder) Glide.with(activity).load(url).transform(new CenterCrop(), new RoundedCorners(16))).into(downloadFileImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadFile.setVisibility(View.VISIBLE);
        }

        downloadStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_16));
        downloadStatus.setTextColor(activity.getResources().getColor(R.color.notification_title));
        downloadFileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_12));
        downloadFileName.setTextColor(activity.getResources().getColor(R.color.notification_title));
        playFile.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_16));
        playFile.setTextColor(activity.getResources().getColor(R.color.custom_snack_bar_text_color));
        shareFile.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_16));
        shareFile.setTextColor(activity.getResources().getColor(R.color.notification_title));
        // Opens the download screen with open_downloading set to true, under request code 32,
        // using the app's custom enter and exit animations.
        downloadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(activity, BBDownloadActivity.class);
                intent.putExtra("open_downloading", true);
                activity.startActivityForResult(intent, 32);
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        playFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opening is delegated to BrowserUtils.openFile with the local path, not the
                // download URL.
                BrowserUtils.openFile(activity, path);
            }
        });

        shareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppUtils.shareFile(activity, path);
            }
        });

        downloadStatus.setText(progressString);
        downloadFileName.setText(filename);
        // Zero padding and a transparent background remove the default Snackbar frame, so only the
        // custom view's snack_bar_bg drawable is visible.
        snackbarLayout.setPadding(0, 0, 0, 0);
        // Index 0 places the custom view first among the layout's children. The original text view
        // stays in place but is invisible.
        snackbarLayout.addView(snack_bar, 0);
        snackbarLayout.setBackgroundColor(ContextCompat.getColor(snack_bar.getContext(), R.color.transparent));
        snackbar.show();
    }

    /**
     * Built the same way as the download-complete snackbar but with no file actions. Its only tap
     * target opens the download screen with open_downloading set to false.
     */
    public static void showDownloadProgressSnackbar(ViewGroup parent, final Activity activity, String progressString, String filename) {
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", 6000);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);
        View snack_bar = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_download_progress_snackbar, parent, false);
        snack_bar.setBackgroundResource(R.drawable.snack_bar_bg);
        TextView downloadFileName = snack_bar.findViewById(R.id.download_file_name);
        TextView downloadStatus = snack_bar.findViewById(R.id.download_status);
        TextView checkStatus = snack_bar.findViewById(R.id.check_status);
        downloadStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_16));
        downloadStatus.setTextColor(activity.getResources().getColor(R.color.notification_title));
        downloadFileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_12));
        downloadFileName.setTextColor(activity.getResources().getColor(R.color.notification_title));
        checkStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.sp_value_16));
        checkStatus.setTextColor(activity.getResources().getColor(R.color.custom_snack_bar_text_color));
        checkStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(activity, BBDownloadActivity.class);
                intent.putExtra("open_downloading", false);
                activity.startActivityForResult(intent, 32);
                activity.overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
            }
        });

        downloadStatus.setText(progressString);
        downloadFileName.setText(filename);
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snack_bar, 0);
        snackbarLayout.setBackgroundColor(ContextCompat.getColor(snack_bar.getContext(), R.color.transparent));
        snackbar.show();
    }

    /**
     * Takes a string resource id, not text, and returns silently when the activity has no content
     * view yet.
     */
    public static void showSnackbar(Activity context, int msg) {
        View view = context.findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        Snackbar mSnackBar = Snackbar.make(view, view.getResources().getText(msg), Snackbar.LENGTH_LONG);
        View mainView = mSnackBar.getView();
        TextView txtv = mainView.findViewById(R.id.snackbar_text);
        txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.snackbar_textsize));
        txtv.setTextColor(context.getResources().getColor(R.color.white));
        // One line with a middle ellipsis keeps both the start and the end of a long message
        // visible.
        txtv.setMaxLines(1);
        txtv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mainView.setBackgroundColor(context.getResources().getColor(R.color.app_color));
        // View.setElevation takes pixels, so this is 20 px rather than 20 dp.
        mainView.setElevation(20);
        mSnackBar.show();
    }

    /**
     * The "see status" action depends on two preference flags. With the pro manager enabled it
     * uses OpenDownloadActivityListener. With neither pro nor pf enabled it uses
     * OpenDownloadListener. With only pf enabled the snackbar has no action. openDownloads is
     * passed through to whichever listener is used.
     */
    public static void showStatusSnackbar(FragmentActivity context, String msg, Boolean openDownloads) {
        View view = context.findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        Snackbar mSnackBar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View mainView = mSnackBar.getView();
        TextView txtv = mainView.findViewById(R.id.snackbar_text);
        txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.snackbar_textsize));
        txtv.setTextColor(context.getResources().getColor(R.color.white));
        txtv.setMaxLines(1);
        txtv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mainView.setBackgroundColor(context.getResources().getColor(R.color.app_color));
        mainView.setElevation(20);
        mSnackBar.setActionTextColor(context.getResources().getColor(R.color.white));
        // Action text is bolded by looking up the Snackbar's internal action view by id. Its color
        // was set on the line above.
        TextView tv = mSnackBar.getView().findViewById(R.id.snackbar_action);
        tv.setTypeface(null, Typeface.BOLD);
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        if (preferenceStore.isProDownloadManager()) {
            mSnackBar.setAction(context.getResources().getString(R.string.see_status), new OpenDownloadActivityListener(context, openDownloads));
        } else if (!preferenceStore.isPfDownloadManager()) {
            mSnackBar.setAction(context.getResources().getString(R.string.see_status), new OpenDownloadListener(context, openDownloads));
        }
        mSnackBar.show();
    }

    /**
     * Deletes the app cache directory's contents and then the directory itself. Deletion stops at
     * the first entry that cannot be deleted, and any exception is swallowed, so the caller never
     * learns whether clearing succeeded.
     */
    public static void clearCacheDir(Context context) {
        try {
            File appCacheDirectory = context.getCacheDir();
            if (appCacheDirectory != null && appCacheDirectory.isDirectory())
                deleteRecursively(appCacheDirectory);
        } catch (Exception e) {
        }
    }

    /**
     * Flips the static flag, swaps the icon and persists the new value. It then clears the
     * ad-block whitelist and the host's history, so earlier per-site exceptions and loaded pages
     * do not carry over. The context must implement WebViewCallbacks, or the cast throws
     * ClassCastException after the preference has already been saved.
     */
    public static void toggleAdBlock(ImageView adBlockToggle, PreferenceStore preferenceStore, Context context) {
        if (adBlockEnabled) {
            adBlockEnabled = false;
            adBlockToggle.setImageResource(R.drawable.icons_toggle_off);
        } else {
            adBlockEnabled = true;
            adBlockToggle.setImageResource(R.drawable.icons_toggle_on);
        }
        preferenceStore.setAdBlockEnabled(adBlockEnabled);
        AdblockWhitelistManager.getInstance().clearWhitelist();
        ((WebViewCallbacks) context).clearHistory();
    }

    public static void shareFile(final Context context, final String filePath) {
        Intent share = new Intent(Intent.ACTION_SEND);
        if (filePath.endsWith(".mp4"))
            share.setType("video/mp4");
        else if (filePath.endsWith(".gif"))
            share.setType("image/gif");
        else if (filePath.endsWith(".jpeg") || filePath.endsWith(".jpg") || filePath.endsWith(".webp"))
            share.setType("image/jpeg");
        else if (filePath.endsWith(".png"))
            share.setType("image/png");
        else
            share.setType("*/*");
        File fileWithinMyDir = new File(filePath);
        // From Android 7 a content URI is built through FileProvider. Its authority, package name
        // plus ".provider", must match the provider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException. Older versions share a raw file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", fileWithinMyDir));
        else
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileWithinMyDir));
        // The read grant lets the receiving app open the content URI. NEW_TASK lets the chooser
        // start even when the context is not an activity.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_SUBJECT, "Sharing");
        context.startActivity(Intent.createChooser(share, "Share Using"));
    }

    /**
     * Shares many files at once. Every element must be a String path or the cast throws. The loop
     * runs from the last index to the first, so the URIs end up in reverse order of filePaths. An
     * empty list still opens the chooser, with an empty stream list.
     */
    public static void shareFiles(final FragmentActivity context, final ArrayList filePaths) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        ArrayList uris = new ArrayList();
        for (int index = filePaths.size() - 1; index >= 0; index--) {
            File fileWithinMyDir = new File((String) filePaths.get(index));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris.add(FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", fileWithinMyDir));
            } else {
                uris.add(Uri.fromFile(fileWithinMyDir));
            }
        }
        shareIntent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png", "video/mp4", "image/gif"});
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing");
        context.startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }


    /**
     * Resolves a browsable VIEW intent for an http URL with MATCH_DEFAULT_ONLY. If no default is
     * set, Android resolves to its own chooser activity rather than this app, so the method
     * returns false. Every call also stores the result in PreferenceStore.
     */
    public static boolean isDefaultBrowser(Context context) {
        boolean isDefault = false;
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse("http://www.google.com"));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            String appPackageName = context.getPackageName();
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName != null && packageName.equals(appPackageName)) {
                isDefault = true;
            }
        }
        preferenceStore.setDefaultBrowserSet(isDefault);
        return isDefault;
    }

    /**
     * Checks only the type of the active network and not whether it is connected. It returns false
     * when there is no active network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null) {
            return activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is printed and not rethrown.
     * SaveTabsTask relies on this in its finally block after it may already have closed the
     * stream.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Input is in seconds. Division truncates, so the result shows only the largest unit. For
     * example, 119 gives "1 min", 3599 gives "59 mins" and 7200 gives "2 hrs". Any value below 60,
     * including a negative one, takes the seconds branch, so -5 gives "-5 sec".
     */
    public static String formatDuration(int duration) {
        String result = "";
        if ((duration < 60)) {
            result = (duration < 2) ? duration + " sec" : duration + " secs";
        } else if (duration >= 60 && duration < 3600) {
            int mins = duration / 60;
            result = (mins < 2) ? mins + " min" : mins + " mins";
        } else if (duration >= 3600) {
            int hours = duration / 3600;
            result = (hours < 2) ? hours + " hr" : hours + " hrs";
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static File createImageFile() throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * The channel id is fixed per package and does not depend on message, so every call targets
     * the same channel. The message becomes both its name and its description. Below Android 8
     * nothing is created, but the id is still returned for the builder.
     */
    public static String createNotificationChannel(Context context, NotificationManagerCompat notificationManager, String message) {
        String channelId = context.getPackageName() + "Notification.CHANNEL";
        int importance;
        NotificationChannel notificationChannel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(channelId, message, importance);
            notificationChannel.setLightColor(Color.BLUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notificationChannel.setAllowBubbles(false);
            }
            notificationChannel.setDescription(message);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(false);
            // Unless the message contains "Complete", the channel is silent with lights enabled.
            // Otherwise the default notification sound is kept.
            if (!message.contains("Complete")) {
                notificationChannel.setSound(null, null);
                notificationChannel.enableLights(true);
            }
            notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        return channelId;
    }

    /**
     * Deletes depth-first, removing children before their directory. It returns false at the first
     * failed delete, leaving any later siblings and every parent in place.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String childString : children) {
                boolean deleted = deleteRecursively(new File(dir, childString));
                if (!deleted)
                    return false;
            }
        }
        return dir.delete();
    }

    /**
     * Min is inclusive and max is exclusive, because Math.random is below 1 and the cast
     * truncates. For example, (0, 10) gives 0 to 9, and min equal to max always returns min.
     */
    public static int randomInt(int min, int max) {
        return (int) (Math.random() * (max - min) + min);
    }


    /**
     * Shows one decimal, truncated rather than rounded, because v*10 is divided as a long before
     * the conversion to double. For example, 1536 gives 15360/1024 = 15, which is "1.5 KB", and
     * 1500 gives 15000/1024 = 14, which is "1.4 KB". Negative sizes fall through to the " Bytes"
     * form.
     */
    public static String formatFileSize(long v) {
        if (v >= 0 && v < 1024) return v + " B";
        if (v >= 1024 && v < 1048576) return (double) (v * 10 / 1024) / 10 + " KB";
        if (v >= 1048576 && v < 1073741824) return (double) (v * 10 / 1048576) / 10 + " MB";
        if (v >= 1073741824 && v < 1099511627776L) return (double) (v * 10 / 1073741824) / 10 + " GB";
        if (v >= 1099511627776L) return (double) (v * 10 / 1099511627776L) / 10 + " TB";
        return v + " Bytes";
    }

    /**
     * Returns available memory as a percentage of total memory. If ActivityManager is unavailable,
     * both fields stay 0 and the result is NaN.
     */
    public static double getMemoryUsagePercent(Context context) {
        ActivityManager localActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        if (localActivityManager != null)
            localActivityManager.getMemoryInfo(localMemoryInfo);
        return (double) localMemoryInfo.availMem / (double) localMemoryInfo.totalMem * 100.0D;
    }

    /**
     * WifiInfo reports link speed in Mbps. This returns 0 when no connection info is available.
     */
    public static int getWifiLinkSpeed(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null)
            return connectionInfo.getLinkSpeed();
        return 0;
    }

    public static String extractHost(String url) {
        if (url == null || url.isEmpty()) return "";
        boolean isHttps = url.startsWith("https://");
        int startIndex = 8;
        int slashIndex = url.indexOf('/', startIndex);
        if (slashIndex != -1) {
            url = url.substring(0, slashIndex);
        }
        URI uri;
        String domain = null;
        try {
            uri = new URI(url);
            domain = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // When parsing fails or yields no host, the truncated input is returned unchanged rather
        // than null.
        if (domain == null || domain.isEmpty()) {
            return url;
        }
        if (isHttps) {
            return "https://" + domain;
        }
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * Turns the dimension into dp and then scales it by screen width over 160. For example, 10 dp
     * on a 1080 px wide screen gives 10*1080/160 = 67 after truncation. The width is read once and
     * cached, so a later rotation or resize is not reflected.
     */
    public static int dimenToPixels(Context context, int dimens) {
        float dimenDP = context.getResources().getDimension(dimens);
        float density = context.getResources().getDisplayMetrics().density;
        int dimen = (int) (dimenDP / density);
        if (screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        return (dimen * screenWidth) / 160;
    }

    /**
     * Takes the text after the last '.' and cuts it at the first '?' or '&', which return at once,
     * or else at '#'. For example, "a/b.mp4?x=1" gives "mp4". A dot inside the query counts too,
     * so "a.mp4?v=1.2" gives "2".
     */
    public static String getFileExtension(String url) {
        int pos = url.lastIndexOf('.');
        // The first test is true only when there is no dot. The second is true when the dot is the
        // last character. Both cases return null.
        if (pos + 1 <= 0 || url.length() <= pos + 1) {
            return null;
        }
        String extension = url.substring(pos + 1);
        if (extension.contains("?")) {
            int pos1 = extension.indexOf("?");
            return extension.substring(0, pos1);
        }
        if (extension.contains("&")) {
            int pos2 = extension.indexOf("&");
            return extension.substring(0, pos2);
        }
        if (extension.contains("#")) {
            int pos3 = extension.indexOf("#");
            extension = extension.substring(0, pos3);
        }
        return extension;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Two independent blocks run here, so a failure in the first does not stop the second. Inside
     * the second block the steps run in order, and an exception stops the remaining ones. For
     * example, a null hostActivity leaves private tabs uncleared and the event unlogged.
     */
    public static void clearAllData(Context context) {
        try {
            // A throwaway WebView is used because clearCache(true) removes the app-wide WebView
            // cache, including files on disk, and not just state belonging to this instance.
            WebView webview = new WebView(context);
            webview.clearCache(true);
            webview.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BrowserDataCleaner.clearBrowsingData(context, HistoryManager.getInstance(context));
            ComponentProvider.getInstance().peekNormalTabs().clearAll();
            hostActivity.onDataCleared(null, false);
            ComponentProvider.getInstance().peekPrivateTabs().clearAll();
            Analytics.logEvent("clear_data", "Home Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initStorageDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Returns a new ARGB bitmap 4 dp larger in each dimension, with the source drawn in it and a
     * transparent margin around it. The half offset uses integer division, so an odd border such
     * as 11 px leaves 5 px on the left and top and 6 px on the right and bottom.
     */
    public static Bitmap addBitmapBorder(Bitmap resource) {
        int bBdw = AppUtils.dpToPx(4f);
        Bitmap output = Bitmap.createBitmap(resource.getWidth() + bBdw
                , resource.getHeight() + bBdw
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Clears the canvas to fully transparent before the source is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        float left = bBdw / 2;
        float top = bBdw / 2;
        canvas.drawBitmap(resource, left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * The argument is in dp despite its name. It uses the system display density and adds 0.5 so
     * the cast rounds to the nearest pixel. For example, 4 at density 2.75 gives 11.
     */
    public static int dpToPx(float px) {
        return (int) (px * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Requires setHostActivity to have been called first, or this throws NullPointerException.
     */
    public static void refreshHost() {
        hostActivity.refresh(false, true);
    }

    /**
     * In-memory copy of the stored ad-block preference. showAdBlockDialog loads it, and
     * toggleAdBlock flips it and writes it back.
     */
    private static boolean adBlockEnabled;
    /**
     * Set by setHostActivity and used by clearAllData and refreshHost. It is a static reference,
     * so it keeps the last activity set until it is replaced.
     */
    private static WebViewCallbacks hostActivity;
    /**
     * Screen width in pixels. 0 means dimenToPixels has not measured it yet.
     */
    private static int screenWidth;
    /**
     * Only stored and returned by the accessors below.
     */
    private static int selectedIndex;
    public static final int DEFAULT_MODE = 0;

    public static int getSelectedIndex() {
        return AppUtils.selectedIndex;
    }

    /**
     * The activity must implement WebViewCallbacks, or this cast throws ClassCastException.
     */
    public static void setHostActivity(Activity hostActivity) {
        AppUtils.hostActivity = (WebViewCallbacks) hostActivity;
    }

    public static void setSelectedIndex(int selectedIndex) {
        AppUtils.selectedIndex = selectedIndex;
    }
}

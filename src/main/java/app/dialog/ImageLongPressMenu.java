/*
 * Shows the long-press menus for images and links, and a rate-us prompt. showImageMenu and
 * showLinkMenu first store the calling activity as the host the actions call back into:
 * BrowserMainActivity as mainHost, WebViewActivity or NewsActivity as webHost. They then pass
 * anonymous DialogAction objects to DialogHelper.showListDialog, and each action reads the fields
 * and captured URLs only when its row is tapped. Tab-opening actions go through mainHost, and
 * DialogHelper hides their rows for the two activities that set webHost instead. showRateUsDialog
 * is static and uses none of the instance state.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.browser.WebChromeCallbacks;
import app.browser.WebViewCallbacks;
import app.browser.utils.AppUtils;
import app.browser.web.DownloadHandler;
import app.cache.PreferenceStore;
import app.click.ConfirmClickListener;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.NewsActivity;
import com.lorbevel.browser.app.AppComponentImpl;
import com.lorbevel.browser.app.BrowserApplication;

import fastweb.browser.mini.R;

public final class ImageLongPressMenu {
    /**
     * Set on each showImageMenu call and read later by the download action, so it reflects the
     * most recently shown image.
     */
    boolean isBase64Image = false;
    DownloadHandler downloader;
    WebViewCallbacks mainHost;
    WebChromeCallbacks webHost;

    public ImageLongPressMenu() {
        ((AppComponentImpl) BrowserApplication.getAppComponent()).inject(this);
    }

    public static void showRateUsDialog(FragmentActivity activity) {
        final Dialog dialog = new Dialog(activity);
        PreferenceStore store = PreferenceStore.getInstance(activity);

        final View dialogRef = activity.getLayoutInflater().inflate(R.layout.rate_us_popup, null);
        dialog.setContentView(dialogRef);
        Button confirmButton = dialogRef.findViewById(R.id.confirm_button);
        TextView laterView = dialogRef.findViewById(R.id.cancel_popup);

        dialog.setContentView(dialogRef);

        if (dialog.getWindow() != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet spans the full width and
            // fits its content in height, pinned to the bottom on a transparent background. It is
            // shown only when a window exists.
            dialog.getWindow().setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }

        // The later link uses SwitchClickListener type 0, which dismisses the dialog and stores
        // the current date with a rating status of false. The confirm button gets
        // ConfirmClickListener type 1, which also receives the activity.
        laterView.setOnClickListener(new SwitchClickListener(0, dialog, store));

        confirmButton.setOnClickListener(new ConfirmClickListener(1, activity, dialog, store));
    }

    public final void showImageMenu(final Activity activity, final String linkUrl, final String imageUrl, final String userAgent) {
        PreferenceStore.getInstance(activity);
        if (activity instanceof BrowserMainActivity) {
            mainHost = (WebViewCallbacks) activity;
        } else if (activity instanceof WebViewActivity || activity instanceof NewsActivity) {
            webHost = (WebChromeCallbacks) activity;
        }

        downloader = new DownloadHandler(activity);

        // Base64 data URIs for JPEG, PNG or JPG are found by substring anywhere in the URL;
        // anything else, including other image types, is treated as a normal URL.
        if (imageUrl.contains("data:image/jpeg;base64") ||
                imageUrl.contains("data:image/png;base64") ||
                imageUrl.contains("data:image/jpg;base64")) {
            isBase64Image = true;
        } else {
            isBase64Image = false;
        }

        // Headers are prefetched only for network URLs, because an inline data URI has no server
        // to ask.
        if (!isBase64Image) {
            downloader.prefetchHeaders(imageUrl, userAgent);
        }

        DialogHelper.showListDialog(activity,
                linkUrl.replace("http://", ""),
                new DialogHelper.DialogAction(R.string.dialog_download_image) {
                    @Override
                    public void execute() {
                        // The "base64image" marker in place of null as the fourth argument is the
                        // only difference between the two download calls.
                        if (isBase64Image) {
                            downloader.onDownloadStart(imageUrl, userAgent, null, "base64image", 0);
                        } else {
                            downloader.onDownloadStart(imageUrl, userAgent, null, null, 0);
                        }
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_view_image) {
                    @Override
                    public void execute() {
                        // The host check is repeated at tap time: in these two activities the
                        // image URL goes to webHost.onConsoleMessage, and elsewhere to
                        // mainHost.shouldOverride.
                        if (activity instanceof WebViewActivity || activity instanceof NewsActivity) {
                            webHost = (WebChromeCallbacks) activity;
                            webHost.onConsoleMessage(imageUrl);
                        } else {
                            mainHost.shouldOverride(imageUrl);
                        }
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_open_new_tab) {
                    @Override
                    public void execute() {
                        // true opens in a new tab and false in the background; these rows are not
                        // shown in WebViewActivity or NewsActivity, where this call does not set
                        // mainHost.
                        mainHost.setUserAgent(linkUrl, true);
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_open_background_tab) {
                    @Override
                    public void execute() {
                        mainHost.setUserAgent(linkUrl, false);
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_copy_image_link) {
                    @Override
                    public void execute() {
                        // reads AppUtils so that its static state is initialised
                        int ignored = AppUtils.DEFAULT_MODE;
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies imageUrl, not the link, as plain text labelled "URL", then
                        // confirms with a short toast.
                        clipboard.setPrimaryClip(ClipData.newPlainText("URL", imageUrl));
                        Toast.makeText(activity, activity.getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_image_link_share) {
                    @Override
                    public void execute() {
                        if (imageUrl != null && linkUrl != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            String shareBody = linkUrl.substring(0, Math.min(linkUrl.lastIndexOf(".com") + 5, linkUrl.length()));
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imageUrl);
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.dialog_image_link_share)));
                        }
                    }
                });
    }

    public final void showLinkMenu(final Activity activity, final String linkUrl) {
        PreferenceStore.getInstance(activity);
        if (activity instanceof BrowserMainActivity) {
            mainHost = (WebViewCallbacks) activity;
        } else if (activity instanceof WebViewActivity || activity instanceof NewsActivity) {
            webHost = (WebChromeCallbacks) activity;
        }

        // The title here is the unaltered URL. The four actions go in a fixed order: new tab,
        // background tab, copy, share. DialogItemClickListener relies on that order when the tab
        // rows are hidden.
        DialogHelper.showListDialog(activity,
                linkUrl,
                new DialogHelper.DialogAction(R.string.dialog_open_new_tab) {
                    @Override
                    public void execute() {
                        mainHost.setUserAgent(linkUrl, true);
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_open_background_tab) {
                    @Override
                    public void execute() {
                        mainHost.setUserAgent(linkUrl, false);
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_copy_link) {
                    @Override
                    public void execute() {
                        // reads AppUtils so that its static state is initialised
                        int ignored = AppUtils.DEFAULT_MODE;
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("URL", linkUrl));
                        Toast.makeText(activity, activity.getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                    }
                },
                new DialogHelper.DialogAction(R.string.dialog_link_share) {
                    @Override
                    public void execute() {
                        if (linkUrl != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            // The subject is the first 20 characters of the link, or the whole
                            // link when it is shorter.
                            String shareBody = linkUrl.substring(0, Math.min(20, linkUrl.length()));
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
                            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, linkUrl);
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.dialog_link_share)));
                        }
                    }
                });
    }
}

/*
 * Starts a download from a confirmation dialog's button, using the mime type, file name and
 * settings held by the DownloadHandler. Base64 images are saved by the handler itself; every other
 * type goes to DownloadHelper.
 */
package app.browser.web;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import ads.AdManager;
import app.browser.utils.AppUtils;
import download.DownloadHelper;
import fastweb.browser.mini.R;

final class DownloadClickListener implements View.OnClickListener
{
    final Dialog dialog;
    final String userAgent;
    final DownloadHandler host;
    final String url;
    DownloadClickListener(DownloadHandler host, Dialog dialog, String url, String userAgent)
    {
        this.host = host;
        this.dialog = dialog;
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public final void onClick(View v)
    {
        DownloadHandler h = this.host;
        String mimeType = h.mimeType;
        // The match ignores case, and a null mime type takes the regular download path.
        if (mimeType != null && mimeType.equalsIgnoreCase("base64image"))
        {
            // The dialog closes and the progress snackbar appears before saving starts.
            dialog.dismiss();
            AppUtils.showDownloadProgressSnackbar(
                    (ViewGroup) h.activity.findViewById(android.R.id.content), h.activity,
                    h.activity.getString(R.string.downloading_indicator_text), h.fileName);
            h.saveBase64Image(url);
            // new Handler() binds to the clicking thread's looper, so the check runs there 2000 ms
            // later. The ad is shown only if isVideoDownloadAsStatus is set at that moment.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (host.settings.isVideoDownloadAsStatus())
                        AdManager.showAd(host.activity);
                }
            }, 2000);
        }
        else
        {
            DownloadHandler activity = host;
            DownloadHelper.download(activity.activity, activity.settings, url, userAgent,
                    activity.contentDisposition, activity.mimeType, activity.fileName);
            // The dialog closes only after the download has been handed to DownloadHelper.
            dialog.dismiss();
        }
    }
}

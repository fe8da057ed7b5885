/*
 * Opens BBDownloadActivity for a result on click in the same way as OpenDownloadActivityListener,
 * but with request code 31. The "open_downloading" extra is set to true only when showDownloads is
 * false. The enter and exit animations are applied right after the start.
 */
package app.browser.utils;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorbevel.browser.activity.BBDownload.BBDownloadActivity;

import fastweb.browser.mini.R;

final class OpenDownloadListener implements View.OnClickListener {

    final android.app.Activity activity;

    final java.lang.Boolean showDownloads;

    @Override
    public void onClick(android.view.View view) {
        // reads a static of AppUtils; the value itself is not used
        int mode = app.browser.utils.AppUtils.DEFAULT_MODE;
        android.app.Activity activity2 = this.activity;
        android.content.Intent intent = new Intent(activity2, BBDownloadActivity.class);
        // Unboxing a null showDownloads here throws NullPointerException.
        if (!showDownloads.booleanValue()) {
            intent.putExtra("open_downloading", true);
        }
        // Request code 31 is the only thing that distinguishes this result from the one launched
        // with 32.
        activity2.startActivityForResult(intent, 31);
        activity2.overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
    }

    OpenDownloadListener(FragmentActivity fragmentActivity, java.lang.Boolean bool) {
        this.activity = fragmentActivity;
        this.showDownloads = bool;
    }

}

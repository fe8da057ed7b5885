package app.click;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.cache.PreferenceStore;

/**
 * Confirm button of the rate-us dialog (kind 1): closes the dialog, records that the user went to
 * rate the app and opens its store page.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int kind;
    public final FragmentActivity activity;
    public final Dialog dialog;
    public final PreferenceStore store;

    public ConfirmClickListener(int kind, FragmentActivity activity, Dialog dialog, PreferenceStore store) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
        this.store = store;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        store.setRatingStatus(true);
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            // Without a store app the web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}

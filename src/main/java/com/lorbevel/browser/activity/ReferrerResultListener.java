/*
 * Callback for the Play install referrer connection. When setup finishes it reads the referrer and
 * records in the activity's settings that the referrer was checked. It ends the connection on the
 * client it was given, so each handled result also closes that client.
 */
package com.lorbevel.browser.activity;

import android.os.Handler;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.handlers.TaskRunnable;

final class ReferrerResultListener implements InstallReferrerStateListener {
    final BrowserMainActivity activity;
    final InstallReferrerClient referrerClient;

    ReferrerResultListener(BrowserMainActivity activity, InstallReferrerClient referrerClient) {
        this.activity = activity;
        this.referrerClient = referrerClient;
    }

    /**
     * A dropped connection is ignored: there is no retry and no settings change.
     */
    @Override
    public final void onInstallReferrerServiceDisconnected() {

    }

    @Override
    public final void onInstallReferrerSetupFinished(int code) {
        InstallReferrerClient referrerClient = this.referrerClient;
        BrowserMainActivity activity = this.activity;

        switch (code) {
            // 0 is InstallReferrerResponse.OK. The referrer string is posted to the main looper as
            // TaskRunnable action 0, and it is also passed straight to processInstallReferrer
            // before the check is recorded.
            case 0:
                ReferrerDetails response;
                try {
                    response = referrerClient.getInstallReferrer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On RemoteException it ends the connection and returns early, so the
                    // referrer stays unchecked.
                    referrerClient.endConnection();
                    return;
                }
                String utmSource = response.getInstallReferrer();
                new Handler(activity.getMainLooper()).post(new TaskRunnable(0, activity, utmSource));
                BrowserMainActivity.processInstallReferrer(activity, utmSource);
                activity.settings.setCheckedInstallReferrer();
                referrerClient.endConnection();
                break;
            // 2 (FEATURE_NOT_SUPPORTED) and 1 (SERVICE_UNAVAILABLE) only mark the check done and
            // close the connection. Any other code does neither.
            case 2:
                activity.settings.setCheckedInstallReferrer();
                referrerClient.endConnection();
                break;
            case 1:
                activity.settings.setCheckedInstallReferrer();
                referrerClient.endConnection();
                break;

        }
    }

}

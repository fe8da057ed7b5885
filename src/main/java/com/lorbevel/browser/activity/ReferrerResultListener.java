package com.lorbevel.browser.activity;

import android.os.Handler;
import android.os.RemoteException;

import app.handlers.TaskRunnable;

final class ReferrerResultListener implements p1.c_2 {
    final BrowserMainActivity activity;
    final p1.a_2 referrerClient;

    ReferrerResultListener(BrowserMainActivity activity, p1.a_2 referrerClient) {
        this.activity = activity;
        this.referrerClient = referrerClient;
    }

    @Override
    public final void b() {

    }

    @Override
    public final void a(int code) {
        p1.a_2 referrerClient = this.referrerClient;
        BrowserMainActivity activity = this.activity;

        // Codes 0, 1 and 2 mark the referrer as checked. Any other code changes nothing.
        switch (code) {
            case 0:
                androidx.core.content.c_2 response;
                try {
                    response = referrerClient.b();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On RemoteException it returns early, so the referrer stays unchecked and
                    // referrerClient.a() is not called.
                    return;
                }
                String utmSource = response.c();
                // The source is posted to the main thread and also processed right away on the
                // current thread.
                new Handler(activity.getMainLooper()).post(new TaskRunnable(0, activity, utmSource));
                BrowserMainActivity.processInstallReferrer(activity, utmSource);
                activity.settings.markReferrerChecked();
                referrerClient.a();
                break;
            case 2:
                activity.settings.markReferrerChecked();
                break;
            case 1:
                activity.settings.markReferrerChecked();
                break;

        }
    }

}

package com.lorbevel.browser.fcm;

import com.firebase.jobdispatcher.JobService;

import app.browser.data.NotificationController;
import job.JobParameters;
import push.FcmManager;

public class AppFirebaseJobDispatcher extends JobService {
    @Override
    public final boolean b(JobParameters jobParameters) {
        if (jobParameters.getTag().equals("token_received_acknowledge")) {
            int pushId = jobParameters.getExtras().getInt("Push_ID", -1);
            NotificationController.getInstance(getApplicationContext()).onNotificationReceived(pushId);
            a(jobParameters, false);
        } else if (jobParameters.getTag().equals("delete_instance_id")) {
            FcmManager.getInstance(getApplicationContext()).deleteInstanceId();
            a(jobParameters, false);
        }
        return false;
    }

    @Override
    public final boolean c(JobParameters jobParameters) {
        return false;
    }
}

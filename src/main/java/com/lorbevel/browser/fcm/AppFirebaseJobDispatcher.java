/*
 * Runs two tagged background jobs: one acknowledges a push by the Push_ID in its extras, and the
 * other deletes the messaging instance id. Each calls jobFinished without rescheduling, and any
 * other tag does nothing.
 */
package com.lorbevel.browser.fcm;

import com.firebase.jobdispatcher.JobService;

import app.browser.data.NotificationController;
import com.firebase.jobdispatcher.JobParameters;
import messaging.FcmManager;

public class AppFirebaseJobDispatcher extends JobService {
    @Override
    public final boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters.getTag().equals("token_received_acknowledge")) {
            // A missing Push_ID extra gives -1, which is passed on as is.
            int pushId = jobParameters.getExtras().getInt("Push_ID", -1);
            NotificationController.getInstance(getApplicationContext()).acknowledgeNotification(pushId);
            jobFinished(jobParameters, false);
        } else if (jobParameters.getTag().equals("delete_instance_id")) {
            FcmManager.getInstance(getApplicationContext()).deleteInstanceId();
            jobFinished(jobParameters, false);
        }
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}

package app.click;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.view.View;

import com.lorbevel.browser.activity.OptionsFragment;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.List;

import analytics.Analytics;
import dispatch.ResultDispatcher;

/**
 * Deferred work run as a Runnable. The action code selects the call, and target and argument must
 * match the types cast in that case.
 */
public final class TaskRunnable implements Runnable {

    public final int action;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                DownloadedListFragment.deleteItems((DownloadedListFragment) target, (List) argument);
                break;
            case 1:
                OptionsFragment.handleOptionClick((OptionsFragment) target, (View) argument);
                break;
            case 2:
                // In this case both fields are strings, passed straight to trackEvent.
                Analytics.trackEvent((String) target, (String) argument);
                break;
            case 3:
                JobService service = (JobInfoSchedulerService) target;
                // Passing false tells the scheduler the job is done and should not be rescheduled.
                service.jobFinished((JobParameters) argument, false);
                break;
            case 4:
                com.google.android.exoplayer2.drm.h_2.a_2 entry = (com.google.android.exoplayer2.drm.h_2.a_2) target;
                ((com.google.android.exoplayer2.drm.h_2) argument).Z(entry.a, entry.b);
                break;
            // Any action not matched above casts target to Receiver and delivers the string
            // argument.
            default:
                ResultDispatcher.Receiver.deliver((ResultDispatcher.Receiver) target, (String) argument);
                break;
        }
    }
}

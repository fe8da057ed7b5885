/*
 * Defers one of three static calls until run, chosen by an action code. Target and argument are
 * stored as Objects and cast only then, and the task can be posted to a handler or view like any
 * Runnable.
 */
package app.click;

import android.view.View;

import com.lorbevel.browser.activity.OptionsFragment;

import java.util.List;

import analytics.Analytics;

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
        // Codes other than 0, 1 and 2 do nothing.
        switch (action) {
            case 0:
                DownloadedListFragment.deleteItems((DownloadedListFragment) target, (List) argument);
                break;
            case 1:
                OptionsFragment.handleClick((OptionsFragment) target, (View) argument);
                break;
            case 2:
                // In this case both fields are strings, passed straight to logEvent.
                Analytics.logEvent((String) target, (String) argument);
                break;
        }
    }
}

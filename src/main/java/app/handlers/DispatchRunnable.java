package app.handlers;

import com.lorbevel.browser.activity.BrowserMainActivity;

/**
 * Four Object slots whose meaning depends on the action. Action 0 reads owner as the activity and
 * the other three as strings.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which task this instance runs
    public final int action;
    public final Object first;
    public final Object owner;
    public final Object second;
    public final Object third;

    public DispatchRunnable(Object owner, Object first, Object second, Object third, int action) {
        this.action = action;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // First, second and third are passed on in that order.
                BrowserMainActivity.saveHistoryEntry((BrowserMainActivity) this.owner, (String) this.first, (String) this.second, (String) this.third);
                return;
            default:
                return;
        }
    }
}

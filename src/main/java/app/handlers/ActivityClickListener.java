/*
 * Runs one of two main-screen actions on click, chosen by the action code: code 0 starts voice
 * search on the stored activity, and any other code opens the news screen through a static helper.
 */
package app.handlers;

import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class ActivityClickListener implements View.OnClickListener {
    // Selects which click action this instance runs
    public final int action;
    public final BrowserMainActivity activity;

    public ActivityClickListener(BrowserMainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int requestCodeBase = BrowserMainActivity.requestCodeBase;
                activity.startVoiceSearch();
                return;
            // Any code other than 0, for example 1, lands here, so an unexpected code still opens
            // news rather than doing nothing.
            default:
                BrowserMainActivity.openNewsActivity(activity);
                return;
        }
    }
}

/*
 * Only keeps a reference to the main activity and has no behaviour of its own.
 */
package app.handlers;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class ActivityHolder {
    public final BrowserMainActivity activity;

    public ActivityHolder(BrowserMainActivity activity) {
        this.activity = activity;
    }
}

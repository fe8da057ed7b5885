/*
 * Resets the main activity's quick-access state on every touch event that reaches the view.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class ActivityTouchListener implements View.OnTouchListener {
    public final BrowserMainActivity activity;

    public ActivityTouchListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BrowserMainActivity.resetQuickAccess(activity);
        // Returning true consumes the event, so the view's own touch and click handling never see
        // it.
        return true;
    }
}

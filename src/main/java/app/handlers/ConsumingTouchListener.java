/*
 * Swallows every touch on the view it is attached to and does nothing else.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class ConsumingTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int requestCodeBase = BrowserMainActivity.requestCodeBase;
        // Returning true stops the event from reaching the view's own handlers.
        return true;
    }
}

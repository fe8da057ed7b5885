/*
 * Accepts clicks and does nothing with them, so the view stays clickable without triggering any
 * action.
 */
package app.handlers;

import android.view.View;

import com.lorbevel.browser.activity.BrowserMainActivity;

public final class StubClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int requestCodeBase = BrowserMainActivity.requestCodeBase;
    }
}

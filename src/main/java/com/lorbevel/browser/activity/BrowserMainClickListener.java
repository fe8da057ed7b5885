/*
 * Click listener for the main activity that branches on actionId: 0 runs the static
 * handleStartButtonClick with the activity, and any other value forwards the click to the
 * activity's controller.
 */
package com.lorbevel.browser.activity;

import android.view.View;

public final class BrowserMainClickListener implements View.OnClickListener {

    public final int actionId;
    public final BrowserMainActivity activity;

    public BrowserMainClickListener(BrowserMainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (actionId == 0)
            BrowserMainActivity.handleStartButtonClick(activity);
        else
            activity.controller.onButtonClick();
    }
}

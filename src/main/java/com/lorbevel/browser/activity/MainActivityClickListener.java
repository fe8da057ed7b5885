/*
 * Click listener that calls showClearDialog on its BrowserMainActivity each time the view it is
 * attached to is clicked.
 */
package com.lorbevel.browser.activity;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {
    final BrowserMainActivity activity;

    MainActivityClickListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showClearDialog();
    }
}

/*
 * Click listener that, on every click, calls showClearDialog on the BrowserMainActivity it was
 * built with.
 */
package com.lorbevel.browser.activity;

import android.view.View;

final class MainActivityReloadClickListener implements View.OnClickListener {
    final BrowserMainActivity activity;

    MainActivityReloadClickListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showClearDialog();
    }
}

/*
 * On each click, checks the main activity's settings and, only when the user is not premium, calls
 * ImageLongPressMenu.showRateUsDialog with that activity; otherwise nothing happens.
 */
package com.lorbevel.browser.activity;

import android.view.View;

import app.dialog.ImageLongPressMenu;

final class PremiumPromptClickListener implements View.OnClickListener {
    final BrowserMainActivity activity;

    PremiumPromptClickListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.settings.isPremiumUser()) {
            new ImageLongPressMenu();
            ImageLongPressMenu.showRateUsDialog(activity);
        }
    }
}

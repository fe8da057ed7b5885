package com.lorbevel.browser.activity.FullScreenWebApp;

import android.view.View;

/**
 * At progress 60 or more the icon container and icon are set GONE and the menu button shows;
 * below that nothing changes. For example, 59 keeps them and 60 hides them.
 */
public final class HideBarsTask implements Runnable {

    public final FullScreenWebViewActivity activity;
    public final int progress;

    @Override
    public final void run() {

        FullScreenWebViewActivity activity = this.activity;
        // Hide the icon views once loading has reached 60%
        if (this.progress >= 60) {
            activity.iconContainer.setVisibility(View.GONE);
            activity.iconView.setVisibility(View.GONE);
            activity.fabContainer.setVisibility(View.VISIBLE);
        } else {

            activity.getClass();
        }
    }

    public HideBarsTask(FullScreenWebViewActivity fullScreenWebViewActivity, int progress) {
        activity = fullScreenWebViewActivity;
        this.progress = progress;
    }
}

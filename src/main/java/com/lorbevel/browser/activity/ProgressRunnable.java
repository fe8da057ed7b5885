/*
 * Click listener that picks an action by actionId and casts target to match. Id 0 dismisses a
 * Dialog, 1 refreshes the main activity's site icon, 2 advances the news tooltips, and any other
 * id calls WelcomeActivity.finishAndOpenGuide.
 */
package com.lorbevel.browser.activity;

import android.app.Dialog;
import android.view.View;

public final class ProgressRunnable implements View.OnClickListener {

    public final Object target;

    public final int actionId;

    public ProgressRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            // Serves as the cancel button of the website delete dialog in WebsiteMenuItemListener.
            case 0:
                ((Dialog) target).dismiss();
                break;
            case 1:
                BrowserMainActivity.refreshSiteIcon((BrowserMainActivity) target);
                break;
            case 2: {
                NewsActivity activity = (NewsActivity) target;
                activity.urlTooltip.setVisibility(View.GONE);
                // Swaps the url tooltip for the country tooltip. ViewActionClickListener id 3 hides
                // that one and marks the tooltips as seen.
                activity.countryTooltip.setVisibility(View.VISIBLE);
                activity.countryTooltip.setClickable(true);
                activity.countryTooltip.setOnClickListener(new ViewActionClickListener(activity, 3));
                break;
            }
            default:
                WelcomeActivity.finishAndOpenGuide((WelcomeActivity) target);
                break;
        }

    }
}

package com.lorbevel.browser.activity.FullScreenWebApp;

import android.view.View;

/**
 * Click listener that does nothing.
 */
final class EmptyClickListener implements View.OnClickListener {

    /**
     * Attaching it makes a view clickable, so taps end at that view.
     */
    @Override
    public void onClick(View view) {
    }
}

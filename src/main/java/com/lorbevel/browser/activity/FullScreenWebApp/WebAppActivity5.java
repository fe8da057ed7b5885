/*
 * Runs the full-screen web view as tab 5: writes tabId 5 into the state bundle before the parent's
 * onCreate reads it, registers tab 5 with TabManager, and removes it before teardown.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

import tabs.TabManager;

public class WebAppActivity5 extends FullScreenWebViewActivity {

    @Override
    protected final void onCreate(Bundle inState) {
        if (inState == null) {
            inState = new Bundle();
        }
        inState.putInt("tabId", 5);
        super.onCreate(inState);
        TabManager.getInstance(this).addTab(5);
    }

    @Override
    protected final void onDestroy() {
        TabManager.getInstance(this).removeTab(5);
        super.onDestroy();
    }
}

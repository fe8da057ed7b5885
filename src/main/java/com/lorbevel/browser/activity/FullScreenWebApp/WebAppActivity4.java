/*
 * Runs the full-screen web view as tab 4: writes tabId 4 into the state bundle before the parent's
 * onCreate reads it, registers tab 4 with TabManager, and removes it before teardown.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

import tabs.TabManager;

public class WebAppActivity4 extends FullScreenWebViewActivity {

    @Override
    protected final void onCreate(Bundle inState) {
        if (inState == null) {
            inState = new Bundle();
        }
        inState.putInt("tabId", 4);
        super.onCreate(inState);
        TabManager.getInstance(this).addTab(4);
    }

    @Override
    protected final void onDestroy() {
        TabManager.getInstance(this).removeTab(4);
        super.onDestroy();
    }
}

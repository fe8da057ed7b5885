/*
 * Opens the same full-screen web view screen as its parent, adding no behaviour since both
 * lifecycle overrides only call super.
 */
package com.lorbevel.browser.reader;

import android.os.Bundle;

import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;

public class Reader extends FullScreenWebViewActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}

package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

import tabs.TabManager;

/**
 * WebAppActivity9 is an implementation of the FullScreenWebViewActivity class. 
 * It is designed to handle web content with a specific tabId associated with it.
 */
public class WebAppActivity9 extends FullScreenWebViewActivity {

    /**
     * Called when the activity is first created. This is where you should do all
     * of your normal static set up: create views, bind data to lists, etc.
     * 
     * @param savedInstanceState If the activity is being re-initialized after
     *        previously being shut down then this Bundle contains the data it most
     *        recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Create a Bundle object if savedInstanceState is null, and add 9 as the tabId
        Bundle extras = savedInstanceState == null ? new Bundle() : savedInstanceState;
        // The tabId goes into the bundle handed to the superclass. An existing saved state is
        // reused, and a fresh Bundle is made only when there is none. The 9 here must match the
        // value registered and unregistered below.
        extras.putInt("tabId", 9);
        super.onCreate(extras);

        // Register the tabId in TabManager for later use
        TabManager.getInstance(this).registerTab(9);
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This can happen either because the activity is finishing
     * (someone called finish() on it), or because the system is temporarily destroying this instance of the activity.
     */
    @Override
    protected final void onDestroy() {
        // Remove the registered tabId from TabManager
        TabManager.getInstance(this).unregisterTab(9);
        // Tab 9 is released before the superclass teardown runs, mirroring its registration after
        // super.onCreate().
        super.onDestroy();
    }
    
}

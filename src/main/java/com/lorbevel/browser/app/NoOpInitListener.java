/*
 * An initialization listener that ignores the result. BrowserApplication passes it to its first
 * MobileAds.initialize call.
 */
package com.lorbevel.browser.app;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class NoOpInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}

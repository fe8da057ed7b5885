/*
 * Implements the ad-block engine's created callback with an empty body, for callers that must pass
 * a listener but need no reaction.
 */
package com.lorbevel.browser.activity;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

final class NoOpEngineCreatedListener implements AdblockEngineProvider.EngineCreatedListener {

    NoOpEngineCreatedListener() { /* do nothing.. */ }

    @Override
    public final void onAdblockEngineCreated(AdblockEngine engine) {
        // Do nothing
    }
}

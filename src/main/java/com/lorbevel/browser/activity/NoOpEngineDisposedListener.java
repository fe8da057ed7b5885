/*
 * Supplies an engine-disposed callback that does nothing, so a provider can be given a listener
 * with no effect.
 */
package com.lorbevel.browser.activity;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

final class NoOpEngineDisposedListener implements AdblockEngineProvider.EngineDisposedListener {

    NoOpEngineDisposedListener() { /* do nothing .. */ }

    @Override
    public final void onAdblockEngineDisposed() {
        // Do nothing
    }
}

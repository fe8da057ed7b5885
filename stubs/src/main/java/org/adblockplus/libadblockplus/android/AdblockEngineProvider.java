// Stand-in for adblockplus libadblockplus-android (not served): holds the one shared filter engine.
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the shared {@link AdblockEngine}: retain creates it when there is none and counts the
 * holders; release gives up one hold (the engine stays for the helper's lifetime).
 */
public final class AdblockEngineProvider {
    public interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    public interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }

    /** Gives a newly created engine its stored state before listeners see it. */
    public interface EngineConfigurator {
        void configure(AdblockEngine engine);
    }

    private final List<EngineCreatedListener> createdListeners = new ArrayList<>();
    private final EngineConfigurator configurator;
    private AdblockEngine engine;
    private int holders;

    public AdblockEngineProvider(EngineConfigurator configurator) {
        this.configurator = configurator;
    }

    public synchronized AdblockEngine getEngine() {
        return engine;
    }

    public synchronized AdblockEngineProvider retain(boolean asynchronous) {
        holders++;
        if (engine == null) {
            engine = new AdblockEngine();
            if (configurator != null) {
                configurator.configure(engine);
            }
            for (EngineCreatedListener listener : createdListeners) {
                listener.onAdblockEngineCreated(engine);
            }
        }
        return this;
    }

    public synchronized boolean release() {
        if (holders > 0) {
            holders--;
        }
        return holders == 0;
    }

    public synchronized AdblockEngineProvider addEngineCreatedListener(EngineCreatedListener listener) {
        createdListeners.add(listener);
        return this;
    }
}

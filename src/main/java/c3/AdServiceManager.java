/*
 * Process-wide singleton that stores the application and ad configuration passed to initialize;
 * isInitialized reports whether a configuration is held.
 */
package c3;

import android.app.Application;

import x2.AdConfig;

/**
 * Holds the ad configuration the application starts with.
 */
public final class AdServiceManager {

    private static final AdServiceManager INSTANCE = new AdServiceManager();

    private Application application;
    private AdConfig config;

    private AdServiceManager() {
    }

    public static AdServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later call replaces both fields; a null config makes isInitialized false again.
     */
    public synchronized void initialize(Application application, AdConfig config) {
        this.application = application;
        this.config = config;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }

    public synchronized AdConfig getConfig() {
        return config;
    }
}

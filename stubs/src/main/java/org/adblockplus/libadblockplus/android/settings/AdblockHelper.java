// Stand-in for adblockplus libadblockplus-android-settings (not served): the app-wide ad-block entry point.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.sitekey.SiteKeysConfiguration;

/**
 * Holds the engine provider, the settings storage and the site-key configuration. After
 * {@link #init} the engine starts with the stored settings (enabled flag, whitelisted domains).
 */
public final class AdblockHelper {
    public static final String PREFERENCE_NAME = "ADBLOCK";

    private static AdblockHelper instance;

    private AdblockSettingsStorage storage;
    private final SiteKeysConfiguration siteKeysConfiguration = new SiteKeysConfiguration();
    private final AdblockEngineProvider provider = new AdblockEngineProvider(engine -> {
        AdblockSettings settings = storage == null ? null : storage.load();
        if (settings != null) {
            engine.setEnabled(settings.isAdblockEnabled());
            engine.initWhitelistedDomains(settings.getWhitelistedDomains());
        }
    });

    public static synchronized AdblockHelper get() {
        if (instance == null) {
            instance = new AdblockHelper();
        }
        return instance;
    }

    /** Prepares storage and creates the engine; later calls do nothing. */
    public synchronized AdblockHelper init(Context context, String preferenceName) {
        if (storage == null) {
            storage = new AdblockSettingsStorage(
                    context.getApplicationContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE));
            provider.retain(false);
        }
        return this;
    }

    public synchronized boolean isInit() {
        return storage != null;
    }

    public AdblockEngineProvider getProvider() {
        return provider;
    }

    public synchronized AdblockSettingsStorage getStorage() {
        return storage;
    }

    public SiteKeysConfiguration getSiteKeysConfiguration() {
        return siteKeysConfiguration;
    }
}

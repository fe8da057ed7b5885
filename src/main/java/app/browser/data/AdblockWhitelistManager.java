/*
 * Keeps the ad-block domain whitelist in step between the settings store from AdblockHelper and
 * the running AdblockEngine. Each change loads the stored settings, falling back to the engine's
 * defaults when none are stored. It then edits the domain list, saves it, and pushes the same list
 * into the engine, while lookups read only the engine. All three work methods are synchronized on
 * the one instance and do nothing, or return false, while the provider has no engine.
 */
package app.browser.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

public final class AdblockWhitelistManager {
    static AdblockWhitelistManager instance;

    public static AdblockWhitelistManager getInstance() {
        if (AdblockWhitelistManager.instance == null) {
            AdblockWhitelistManager.instance = new AdblockWhitelistManager();
        }
        return AdblockWhitelistManager.instance;
    }

    public final synchronized void clearWhitelist() {
        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine != null) {
            AdblockSettingsStorage match = AdblockHelper.get().getStorage();
            AdblockSettings load = match.load();
            // A null result means nothing has been stored yet, so defaults are built from the
            // engine.
            if (load == null) {
                load = AdblockSettingsStorage.getDefaultSettings(engine);
            }
            List whitelistedDomains = load.getWhitelistedDomains();
            // With no list in the settings there is nothing to clear, and neither the store nor
            // the engine is touched.
            if (whitelistedDomains != null) {
                // The list owned by the settings is emptied in place and then written back, saved
                // and pushed to the engine.
                whitelistedDomains.clear();
                load.setWhitelistedDomains(whitelistedDomains);
                match.save(load);
                engine.initWhitelistedDomains(whitelistedDomains);
            }
        }
    }

    /** Whether ads are let through on this domain. */
    public final synchronized boolean isWhitelisted(String domain) {
        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        // The domain is lowercased with Locale.ROOT to match the form toggleWhitelisted stores, so
        // "Example.COM" is looked up as "example.com"; a null domain gives false.
        return engine != null && domain != null
                && engine.getWhitelistedDomains().contains(domain.toLowerCase(Locale.ROOT));
    }

    /** Puts the domain on the whitelist, or takes it off, in the stored settings and the running engine. */
    public final synchronized void toggleWhitelisted(String domain) {
        AdblockEngine engine = AdblockHelper.get().getProvider().getEngine();
        if (engine == null || domain == null) {
            return;
        }
        AdblockSettingsStorage storage = AdblockHelper.get().getStorage();
        AdblockSettings settings = storage.load();
        if (settings == null) {
            settings = AdblockSettingsStorage.getDefaultSettings(engine);
        }
        // A fresh ArrayList is made so the remove and add below work on a list of our own, even
        // when the settings hold none.
        List<String> domains = settings.getWhitelistedDomains() == null
                ? new ArrayList<>() : new ArrayList<>(settings.getWhitelistedDomains());
        String site = domain.toLowerCase(Locale.ROOT);
        // remove returns true only if the domain was present, which turns it off; otherwise it is
        // added. From ["a.com"], toggling "A.com" gives [], and toggling again gives ["a.com"].
        if (!domains.remove(site)) {
            domains.add(site);
        }
        settings.setWhitelistedDomains(domains);
        // The store is saved before the engine gets the same list, so both end up holding it.
        storage.save(settings);
        engine.initWhitelistedDomains(domains);
    }

    private AdblockWhitelistManager() {
    }
}

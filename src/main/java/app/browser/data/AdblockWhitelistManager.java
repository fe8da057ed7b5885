package app.browser.data;

import java.util.List;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;
import org.adblockplus.libadblockplus.android.settings.AdblockSettingsStorage;

/**
 * Empties the adblock domain whitelist in both the stored settings and the running engine.
 */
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
        // Nothing happens while the engine is not yet available.
        if (engine != null) {
            AdblockSettingsStorage match = AdblockHelper.get().getStorage();
            AdblockSettings load = match.load();
            if (load == null) {
                // With no stored settings, start from the engine defaults so there is something to
                // save.
                load = AdblockSettingsStorage.getDefaultSettings(engine);
            }
            List whitelistedDomains = load.getWhitelistedDomains();
            // Settings are saved first, then the engine gets the same, now empty, list.
            if (whitelistedDomains != null) {
                whitelistedDomains.clear();
                load.setWhitelistedDomains(whitelistedDomains);
                match.save(load);
                engine.initWhitelistedDomains(whitelistedDomains);
            }
        }
    }

    private AdblockWhitelistManager() {
    }
}

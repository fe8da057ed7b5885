// Stand-in for adblockplus libadblockplus-android-settings (not served): keeps the settings in SharedPreferences.
package org.adblockplus.libadblockplus.android.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import org.adblockplus.libadblockplus.android.AdblockEngine;

import java.util.ArrayList;
import java.util.Arrays;

public final class AdblockSettingsStorage {
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_WHITELISTED_DOMAINS = "whitelisted_domains";

    private final SharedPreferences prefs;

    public AdblockSettingsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The engine's current state as settings, for when nothing is stored yet. */
    public static AdblockSettings getDefaultSettings(AdblockEngine engine) {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(engine.isEnabled());
        settings.setWhitelistedDomains(engine.getWhitelistedDomains());
        return settings;
    }

    /** The stored settings, or null when none were saved. */
    public AdblockSettings load() {
        if (!prefs.contains(KEY_ENABLED)) {
            return null;
        }
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(prefs.getBoolean(KEY_ENABLED, true));
        String domains = prefs.getString(KEY_WHITELISTED_DOMAINS, "");
        settings.setWhitelistedDomains(domains.isEmpty()
                ? new ArrayList<>() : new ArrayList<>(Arrays.asList(domains.split("\n"))));
        return settings;
    }

    public void save(AdblockSettings settings) {
        prefs.edit()
                .putBoolean(KEY_ENABLED, settings.isAdblockEnabled())
                .putString(KEY_WHITELISTED_DOMAINS, settings.getWhitelistedDomains() == null
                        ? "" : TextUtils.join("\n", settings.getWhitelistedDomains()))
                .apply();
    }
}

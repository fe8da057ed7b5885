// Stand-in for adblockplus libadblockplus-android-settings (not served): base of the ad-block settings screens.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;

import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

/**
 * Loads the settings from the hosting activity's {@link Provider} when attached, and saves and
 * applies each change to the engine, telling the activity's {@link Listener}.
 */
public abstract class BaseSettingsFragment extends Fragment {
    public interface Provider {
        AdblockEngineProvider getAdblockEngineProvider();

        AdblockSettingsStorage getAdblockSettingsStorage();

        void onLoadStarted();

        void onLoadFinished();
    }

    public interface Listener {
        void onAdblockSettingsChanged(BaseSettingsFragment fragment);
    }

    protected Provider provider;
    protected AdblockSettings settings;

    public AdblockSettings getSettings() {
        return settings;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        provider = (Provider) context;
        provider.onLoadStarted();
        AdblockSettingsStorage storage = provider.getAdblockSettingsStorage();
        AdblockEngine engine = provider.getAdblockEngineProvider().getEngine();
        settings = storage == null ? null : storage.load();
        if (settings == null) {
            settings = engine != null ? AdblockSettingsStorage.getDefaultSettings(engine) : new AdblockSettings();
        }
        provider.onLoadFinished();
    }

    /** Saves the settings, puts them into the engine and tells the activity. */
    protected void applyChange() {
        AdblockSettingsStorage storage = provider.getAdblockSettingsStorage();
        if (storage != null) {
            storage.save(settings);
        }
        AdblockEngine engine = provider.getAdblockEngineProvider().getEngine();
        if (engine != null) {
            engine.setEnabled(settings.isAdblockEnabled());
            engine.initWhitelistedDomains(settings.getWhitelistedDomains());
        }
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onAdblockSettingsChanged(this);
        }
    }
}

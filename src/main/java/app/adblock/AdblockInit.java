package app.adblock;

import android.content.Context;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import app.cache.PreferenceStore;

/**
 * Sets up ad blocking when the application starts: the engine with its stored settings, and the
 * flag that lets tabs attach blocking (PreferenceStore.isInitializeAdBlock).
 */
public final class AdblockInit {
    private AdblockInit() {
    }

    public static void init(Context context) {
        AdblockHelper.get().init(context, AdblockHelper.PREFERENCE_NAME);
        PreferenceStore.getInstance(context).setInitializeAdBlock(true);
    }
}

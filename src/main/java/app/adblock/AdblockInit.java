package app.adblock;

import android.content.Context;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import app.cache.PreferenceStore;

/**
 * Sets up ad blocking once per process: the engine with its stored settings, and the flag that
 * lets tabs attach blocking (PreferenceStore.isInitializeAdBlock).
 */
public final class AdblockInit {
    /** 1 once ad blocking is set up in this process, else 0. */
    public static volatile int state;

    private AdblockInit() {
    }

    public static synchronized void init(Context context) {
        if (state == 1) {
            return;
        }
        AdblockHelper.get().init(context, AdblockHelper.PREFERENCE_NAME);
        PreferenceStore.getInstance(context).setInitializeAdBlock(true);
        state = 1;
    }
}

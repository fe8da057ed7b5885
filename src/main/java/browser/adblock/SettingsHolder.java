/*
 * Wraps the shared PreferenceStore instance, so the controller reads block counts through
 * holder.settings.
 */
package browser.adblock;

import android.content.Context;

import app.cache.PreferenceStore;

public final class SettingsHolder {

    PreferenceStore settings;

    public SettingsHolder(Context context) {
        this.settings = PreferenceStore.getInstance(context);
    }
}

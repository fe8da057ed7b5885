/*
 * Wraps the shared PreferenceStore so the ad-block statistics can be read through a single object.
 */
package com.lorbevel.browser.activity.adBlockController;

import android.content.Context;

import app.cache.PreferenceStore;

public final class AdBlockDataHolder {
    PreferenceStore preferences;

    public AdBlockDataHolder(Context ctx){
        preferences = PreferenceStore.getInstance(ctx);
    }
}

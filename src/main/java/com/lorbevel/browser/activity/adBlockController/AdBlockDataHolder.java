package com.lorbevel.browser.activity.adBlockController;

import android.content.Context;

import app.cache.PreferenceStore;

public final class AdBlockDataHolder {
    /**
     * The shared store that AdBlockerClearAc reads the displayed statistics from.
     */
    PreferenceStore adBlockManager;

    public AdBlockDataHolder(Context ctx){
        adBlockManager = PreferenceStore.getInstance(ctx);
    }
}

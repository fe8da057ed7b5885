/*
 * AdMob listener overriding no callback, so every ad event gets AdListener's defaults.
 */
package com.velsalin.fireworklibrary;

import com.google.android.gms.ads.AdListener;

public final class EmptyAdListener extends AdListener {
    EmptyAdListener() {
    }
}

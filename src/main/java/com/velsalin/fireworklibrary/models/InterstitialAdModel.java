/*
 * Immutable holder for a native ad and a display flag, with equality, hashing and a text form over
 * all three fields. The one constructor always leaves the interstitial ad null and display true.
 */
package com.velsalin.fireworklibrary.models;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdModel {
    private final InterstitialAd ad;
    private final UnifiedNativeAd nativeAd;
    private final boolean display;

    public InterstitialAdModel(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // No constructor here sets this field to anything else, so equality and hashing on it
        // always compare null.
        ad = null;
        display = true;
    }

    public final UnifiedNativeAd getNativeAd() {
        return this.nativeAd;
    }

    public final boolean isDisplay() {
        return this.display;
    }

    public String toString() {
        return "InterstitialAdModel(ad=" + this.ad + ", nativeAd=" + this.nativeAd + ", display=" + this.display + ")";
    }

    public int hashCode() {
        InterstitialAd adValue = this.ad;
        // Null fields hash as 0; for example, with nativeAd null the result is (0*31+0)*31+1 = 1,
        // since display is always true.
        int result = (adValue != null ? adValue.hashCode() : 0) * 31;
        UnifiedNativeAd nativeAdValue = this.nativeAd;
        int combined = (result + (nativeAdValue != null ? nativeAdValue.hashCode() : 0)) * 31;
        boolean displayValue = this.display;
        boolean displayFlag = displayValue;
        if (displayValue == true) {
            displayFlag = true;
        }

        return combined + (displayFlag ? 1 : 0);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InterstitialAdModel) {
                InterstitialAdModel other = (InterstitialAdModel)o;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
                // models wrapping the same native ad compare equal.
                if (Intrinsics.areEqual(this.ad, other.ad) && Intrinsics.areEqual(this.nativeAd, other.nativeAd)) {
                    boolean result;
                    boolean sameDisplay = this.display == other.display;
                    result = true;

                    if (!sameDisplay) {
                        result = false;
                    }

                    if (result) {
                        return true;
                    }
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}

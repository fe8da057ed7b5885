// Stand-in for Google Mobile Ads (not served): an ad never loads.
package com.google.android.gms.ads;

/** The older interstitial type; the callers only hold a reference to one. */
public abstract class InterstitialAd {
}

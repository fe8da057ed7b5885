// Stand-in for Google Mobile Ads (not served): an ad never loads.
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}

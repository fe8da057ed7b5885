// Stand-in for Google Mobile Ads (not served): an ad never loads.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a load reports when the network has no ad for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

package x2;

/**
 * Ad unit ids that the ad service starts with.
 */
public final class AdConfig {

    private final String appOpenAdUnitId;
    private final String interstitialAdUnitId;

    AdConfig(Builder builder) {
        this.appOpenAdUnitId = builder.appOpenAdUnitId;
        this.interstitialAdUnitId = builder.interstitialAdUnitId;
    }

    public String getAppOpenAdUnitId() {
        return appOpenAdUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }

    public static final class Builder {
        private String appOpenAdUnitId;
        private String interstitialAdUnitId;

        /** The unit ids the app's ad code uses (BrowserApplication, ads.Interstitial). */
        public Builder applyDefaults() {
            this.appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
            this.interstitialAdUnitId = "YOUR_AD_UNIT_ID";
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}

// Stand-in for adblockplus libadblockplus-android-settings (not served): the stored ad-block settings.
package org.adblockplus.libadblockplus.android.settings;

import java.util.ArrayList;
import java.util.List;

public final class AdblockSettings {
    private boolean adblockEnabled = true;
    private List<String> whitelistedDomains = new ArrayList<>();

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }

    public List<String> getWhitelistedDomains() {
        return whitelistedDomains;
    }

    public void setWhitelistedDomains(List<String> whitelistedDomains) {
        this.whitelistedDomains = whitelistedDomains;
    }

    @Override
    public String toString() {
        return "AdblockSettings{adblockEnabled=" + adblockEnabled + ", whitelistedDomains=" + whitelistedDomains + "}";
    }
}

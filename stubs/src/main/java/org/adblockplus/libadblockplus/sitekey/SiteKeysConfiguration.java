// Stand-in for adblockplus libadblockplus (not served): site keys are not checked, so this holds nothing.
package org.adblockplus.libadblockplus.sitekey;

public final class SiteKeysConfiguration {
}

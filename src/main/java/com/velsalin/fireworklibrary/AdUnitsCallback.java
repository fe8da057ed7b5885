/*
 * Applies ad-unit settings from a Retrofit response to the SDK. onResponse parses the body as a
 * JSON object and walks its "ad_units" array in order. For each entry whose "type" is
 * "admob_banner" or "admob_native", it passes the entry's "id" and a loop count or a frequency to
 * the matching FireworkSDK setters. A null body or a failed request changes nothing.
 */
package com.velsalin.fireworklibrary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdUnitsCallback implements Callback<String> {
    final /* synthetic */ FireworkSDK sdk;

    public void onResponse(Call<String> call, Response<String> response) {
        try {
            String body = (String) response.body();
            if (body != null) {
                int i;
                JSONArray adUnitsArray = new JSONObject(body).optJSONArray("ad_units");
                // A missing or non-array "ad_units" gives a length of 0, so the loop is skipped
                // and no setter runs.
                int len = adUnitsArray != null ? adUnitsArray.length() : 0;
                for (i = 0; i < len; i++) {
                    JSONObject adUnit = adUnitsArray.optJSONObject(i);
                    String adUnitId = null;
                    String adType = adUnit != null ? adUnit.optString("type", "") : null;
                    if (adUnit != null) {
                        // optString returns "" when "id" is absent, so the setter then receives an
                        // empty id rather than null.
                        adUnitId = adUnit.optString("id");
                    }
                    if (adType != null) {
                        // The hash only narrows the choice, and each branch still checks equals,
                        // so a type that merely shares a hash sets nothing. Any other type is
                        // ignored.
                        int hashCode = adType.hashCode();
                        int value;
                        if (hashCode != -2021899623) {
                            if (hashCode == 1929343406 && adType.equals("admob_banner")) {
                                // An entry without "loop" uses 1 and one without "frequency" uses
                                // 4. A later entry of the same type calls the setters again.
                                value = adUnit.optInt("loop", 1);
                                this.sdk.setBannerAdUnit(adUnitId);
                                this.sdk.setBannerAdLoop(value);
                            }
                        } else if (adType.equals("admob_native")) {
                            value = adUnit.optInt("frequency", 4);
                            this.sdk.setNativeAdUnit(adUnitId);
                            this.sdk.setNativeAdFrequency(value);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void onFailure(Call<String> call, Throwable t) {
    }

    AdUnitsCallback(FireworkSDK fireworkSDK) {
        this.sdk = fireworkSDK;
    }

    // Rethrows checked exceptions (such as JSONException) unchanged, without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

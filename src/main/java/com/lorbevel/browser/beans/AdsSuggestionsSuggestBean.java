package com.lorbevel.browser.beans;

/**
 * Sponsored search suggestions: each AdsBean holds one ad (display and redirect URLs, brand,
 * Base64 PNG icon).
 */
public class AdsSuggestionsSuggestBean {

    public static class AdsBean {
        Ad ad;

        public Ad getAd() {
            return ad;
        }

        public static class Ad {
            String durl;
            String rurl;
            String brand;
            String image;

            public String getDurl() {
                return durl;
            }

            public String getRurl() {
                return rurl;
            }

            public String getBrand() {
                return brand;
            }

            public String getImage() {
                return image;
            }
        }
    }
}

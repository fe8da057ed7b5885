package com.lorbevel.browser.beans;

import java.io.Serializable;

import n8.b_2;

/**
 * Each field is mapped by its b_2 key. lat and lon are boxed Double, so either may be null.
 */
public class IpConfigBean implements Serializable {
    @b_2("status")private String status;
    @b_2("country")private String country;
    @b_2("countryCode")private String countryCode;
    @b_2("lat")private Double lat;
    @b_2("lon")private Double lon;

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getStatus() {
        return status;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

}

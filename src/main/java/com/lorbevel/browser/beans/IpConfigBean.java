/*
 * A Gson target for a JSON reply carrying status, country, country code, latitude and longitude,
 * read through getters only. lat and lon are boxed Double, so they are null when the reply leaves
 * them out.
 */
package com.lorbevel.browser.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class IpConfigBean implements Serializable {
    @SerializedName("status")private String status;
    @SerializedName("country")private String country;
    @SerializedName("countryCode")private String countryCode;
    @SerializedName("lat")private Double lat;
    @SerializedName("lon")private Double lon;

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

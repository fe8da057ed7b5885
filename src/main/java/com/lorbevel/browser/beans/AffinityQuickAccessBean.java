/*
 * Holds one sponsored speed-dial tile with an ORMLite column for each annotated field. Nothing in
 * the class assigns a field, so values arrive only from a stored row or from whatever fills the
 * object from the reply. The getters just read them back.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sponsored speed-dial tile: an item of the qlapi reply, stored as a row.
 */
@DatabaseTable(tableName = "AffinityQuickAccess")
public class AffinityQuickAccessBean {

    /**
     * ORMLite assigns this id when the row is inserted, so it stays 0 on an object not yet stored.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    int rank;
    @DatabaseField
    String brand;
    @DatabaseField
    String brand_image_url;
    @DatabaseField
    String ad_redirect_url;
    @DatabaseField
    String impression_pixel_url;

    public int getRank() {
        return rank;
    }

    public String getBrand() {
        return brand;
    }

    public String getBrand_image_url() {
        return brand_image_url;
    }

    public String getAd_redirect_url() {
        return ad_redirect_url;
    }

    public String getImpression_pixel_url() {
        return impression_pixel_url;
    }
}

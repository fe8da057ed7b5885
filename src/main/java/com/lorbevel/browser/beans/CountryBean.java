/*
 * Holds one country row for the news section: a code, a name and an editStatus flag stored with
 * the row. Both strings start as "", so an object whose setters were never called stores empty
 * text rather than null.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * News country; the seeds give ids 1..5, countries the user adds get a generated id.
 */
@DatabaseTable(tableName = "Country")
public class CountryBean {

    /**
     * With allowGeneratedIdInsert, a seed row inserted with a fixed id such as 3 keeps that id. A
     * row whose id is still 0 gets one generated by the database.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id;
    @DatabaseField
    String countryCode = "";
    @DatabaseField
    String countryName = "";
    @DatabaseField
    boolean editStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }
}

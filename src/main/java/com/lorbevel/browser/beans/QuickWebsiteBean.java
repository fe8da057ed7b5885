package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * News website of a country; the seeds give ids 1..37, websites the user adds get a generated id.
 */
@DatabaseTable(tableName = "QuickWebsite")
public class QuickWebsiteBean {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id;
    @DatabaseField
    String url = "";
    /** Null until set: a site the user adds gets its title from its host (NewsActivity). */
    @DatabaseField
    String title;
    @DatabaseField
    String country = "";
    @DatabaseField
    boolean editStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }
}

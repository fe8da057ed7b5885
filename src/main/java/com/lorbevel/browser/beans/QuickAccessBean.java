package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Speed-dial tile. The seeds give ids 1..5; tiles the user adds get a generated id. An empty name
 * marks a built-in tile drawn by its colorCode.
 */
@DatabaseTable(tableName = "QuickAccess")
public class QuickAccessBean implements Serializable {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    int id;
    @DatabaseField
    String title = "";
    @DatabaseField
    String url = "";
    @DatabaseField
    String name = "";
    @DatabaseField
    int colorCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }
}

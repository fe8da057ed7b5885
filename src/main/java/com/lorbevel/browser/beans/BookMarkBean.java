/*
 * Adds only a generated row id to the shared bookmark fields. The no-argument constructor lets
 * ORMLite build objects for rows it reads back, and the two-argument one passes url and title up.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Bookmark row; url, title, folder and favicon come from BookmarkHistoryBaseBean.
 */
@DatabaseTable(tableName = "Bookmarks")
public class BookMarkBean extends BookmarkHistoryBaseBean {

    @DatabaseField(generatedId = true)
    int id;

    public BookMarkBean() {
    }

    public BookMarkBean(String url, String title) {
        super(url, title);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

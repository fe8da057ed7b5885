package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table kept by DatabaseHelper (created, rebuilt on upgrade, cleared); no code reads its rows.
 */
@DatabaseTable(tableName = "AdsWhiteList")
public class AdsWhiteListBean {

    @DatabaseField(generatedId = true)
    int id;
}

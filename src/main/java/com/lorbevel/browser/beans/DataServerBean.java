package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row queued for the data-import upload; a list of them is the body of test/dataimport.
 */
@DatabaseTable(tableName = "DataServer")
public class DataServerBean {

    @DatabaseField(generatedId = true)
    int id;

    public static class Response {
        int statusCode;
        String message;

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }
    }
}

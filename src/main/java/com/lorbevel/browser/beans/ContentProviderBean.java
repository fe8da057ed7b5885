package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Content-provider APIs: each row names an API and the URL it launches.
 */
public class ContentProviderBean {

    @DatabaseTable(tableName = "CPAPIs")
    public static class CPAPIs {
        @DatabaseField(generatedId = true)
        int id;
        @DatabaseField
        String name;
        @DatabaseField
        String launchUrl;

        public String getName() {
            return name;
        }

        public String getLaunchUrl() {
            return launchUrl;
        }
    }
}

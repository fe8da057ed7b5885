/*
 * Immutable value for one onboarding page: the constructor sets all four fields once, and the
 * getters only read them back. Nothing here checks for null texts or a zero resource id.
 */
package com.lorbevel.browser.beans;

/**
 * One page of an onboarding pager: an image and three texts.
 */
public class DownloadHelperBeans {

    /**
     * An Android resource id for the page's image, not a database id.
     */
    private final int resourceId;
    private final String headingText;
    private final String title;
    private final String subTitle;

    public DownloadHelperBeans(int resourceId, String headingText, String title, String subTitle) {
        this.resourceId = resourceId;
        this.headingText = headingText;
        this.title = title;
        this.subTitle = subTitle;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getHeadingText() {
        return headingText;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
